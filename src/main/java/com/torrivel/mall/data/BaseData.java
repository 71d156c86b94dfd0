/*
 * Empty Serializable base for data classes such as UserResp.
 */
package com.torrivel.mall.data;

import java.io.Serializable;

public class BaseData implements Serializable {
}
