/*
 * Empty public class that declares no fields, constants or methods.
 */
package com.bravevel.bravevel.model;

public class ConstantModel {
}
