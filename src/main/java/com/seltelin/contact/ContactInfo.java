/*
 * Holds the name, phone and email of the person to contact about a managed system as plain
 * settable fields, all null until set, and is serialized along with its ManagedSystem.
 */
package com.seltelin.contact;

import java.io.Serializable;

/**
 * Who to contact about a managed system.
 */
public class ContactInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private String name;
  private String phone;
  private String email;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
