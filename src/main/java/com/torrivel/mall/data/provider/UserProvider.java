/*
 * Declares the UserProvider type, which has no members.
 */
package com.torrivel.mall.data.provider;

public class UserProvider {
}
