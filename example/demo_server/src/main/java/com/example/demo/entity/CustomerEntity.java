/*
 * Holds one customer row as mutable id, name and email fields with plain getters and setters; any
 * field may be null, and the setters accept any value without checks.
 */
package com.example.demo.entity;

/**
 * A row of table customer.
 */
public class CustomerEntity {
    private Long id;
    private String name;
    private String email;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
