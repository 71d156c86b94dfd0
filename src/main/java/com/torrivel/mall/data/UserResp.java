/*
 * Empty BaseData subclass, so it is Serializable with no fields.
 */
package com.torrivel.mall.data;

public class UserResp extends BaseData {
}
