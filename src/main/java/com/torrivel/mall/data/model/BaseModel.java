/*
 * Serializable root for the data models, so subclasses can be written with Java serialization, for
 * example into Bundle extras.
 */
package com.torrivel.mall.data.model;

import java.io.Serializable;

public class BaseModel implements Serializable{
}
