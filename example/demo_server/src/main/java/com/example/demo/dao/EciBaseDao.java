package com.example.demo.dao;

/**
 * Base of every DAO: an interface whose first super type is this one counts as a DAO.
 *
 * @param <T> the entity the DAO reads and writes
 */
public interface EciBaseDao<T> {
}
