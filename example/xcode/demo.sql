-- Tables of the example data source of the code generator stand-in (H2; run by the data source URL's INIT).
CREATE TABLE IF NOT EXISTS customer (
    id BIGINT AUTO_INCREMENT PRIMARY KEY COMMENT 'Customer id',
    name VARCHAR(64) NOT NULL COMMENT 'Name',
    email VARCHAR(128) COMMENT 'E-mail address',
    created_at TIMESTAMP COMMENT 'Created at'
);
COMMENT ON TABLE customer IS 'Customer';

CREATE TABLE IF NOT EXISTS product (
    id BIGINT AUTO_INCREMENT PRIMARY KEY COMMENT 'Product id',
    title VARCHAR(128) NOT NULL COMMENT 'Title',
    price DECIMAL(10, 2) COMMENT 'Unit price',
    stock INT COMMENT 'Units in stock'
);
COMMENT ON TABLE product IS 'Product';

CREATE TABLE IF NOT EXISTS order_item (
    id BIGINT AUTO_INCREMENT PRIMARY KEY COMMENT 'Order item id',
    order_no VARCHAR(32) NOT NULL COMMENT 'Order number',
    customer_id BIGINT COMMENT 'Customer id',
    product_id BIGINT COMMENT 'Product id',
    quantity INT COMMENT 'Quantity',
    order_date DATE COMMENT 'Order date'
);
COMMENT ON TABLE order_item IS 'Order item';
