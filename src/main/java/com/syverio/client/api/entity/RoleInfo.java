/*
 * Empty class with only the default constructor and Object's methods.
 */
package com.syverio.client.api.entity;

public class RoleInfo {
}
