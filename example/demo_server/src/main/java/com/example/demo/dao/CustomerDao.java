package com.example.demo.dao;

import com.example.demo.entity.CustomerEntity;
import java.util.List;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * Customers. The SQL still sits in annotations; the gutter icon on the interface moves it into a mapper XML.
 */
public interface CustomerDao extends EciBaseDao<CustomerEntity> {

    @Select("select id, name, email from customer where id = #{id}")
    CustomerEntity selectById(Long id);

    @Select("select id, name, email from customer where name like #{name}")
    @Options(fetchSize = 100)
    List<CustomerEntity> selectByName(String name);

    @Insert("insert into customer (name, email) values (#{name}, #{email})")
    int insert(CustomerEntity customer);

    @Update("update customer set email = #{email} where id = #{id}")
    int updateEmail(Long id, String email);

    int deleteById(Long id);
}
