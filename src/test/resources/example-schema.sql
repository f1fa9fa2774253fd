-- Table of the example auditable business module (src/test/java/net/torlenix/example), run by ExampleConfiguration.
CREATE TABLE IF NOT EXISTS T_EXAMPLE_ORDER (
    ID bigint NOT NULL PRIMARY KEY,
    TITLE varchar(255),
    AMOUNT bigint,
    PROCESSSTATUS varchar(64),
    CREATEDBYID varchar(255),
    CREATEDBYNAME varchar(255),
    CREATEDTIME datetime,
    CREATEDBYORGID varchar(255),
    CREATEDBYORGNAME varchar(255)
);

-- auditable: deleting an order also deletes its workflow comments and target row
INSERT IGNORE INTO T_CORE_TABLE (ID, AUDITABLE, ATTACHMENT) VALUES ('T_EXAMPLE_ORDER', '1', '0');
