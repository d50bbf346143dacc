CREATE TABLE contract (
    id        BIGINT PRIMARY KEY,
    title     VARCHAR(100),
    create_by BIGINT,
    deleted   INT DEFAULT 0
);
