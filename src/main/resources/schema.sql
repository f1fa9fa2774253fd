-- Tables of the program; created at start (spring.sql.init.mode: always).

CREATE TABLE IF NOT EXISTS T_CORE_LOGIN_CONFIG (
    ID varchar(255) NOT NULL PRIMARY KEY,
    PAGESTYLE varchar(255),
    PAGESKIN varchar(255),
    LOGINORG varchar(255),
    LOGINROLE varchar(255),
    QRCODE varchar(255),
    RETRIEVEPASSWORD varchar(255),
    MOBILECLIENT varchar(255),
    IPHONEQRCODE varchar(255),
    ANDROIDMOBILEQRCODE varchar(255),
    ANDROIDPADQRCODE varchar(255),
    LOGINAUTHMETHOD varchar(255),
    ADDOMAINSERVER varchar(255),
    ADDOMAINPORT bigint,
    ADDOMAINUPNSUFFIX varchar(255),
    ADUSERIDIGNORECASE varchar(255),
    CAPTCHA varchar(255)
);

CREATE TABLE IF NOT EXISTS T_CORE_SYSTEM_CONFIG (
    ID varchar(255) NOT NULL PRIMARY KEY,
    PAGESTYLE varchar(255),
    PAGESKIN varchar(255),
    SPECIALCHARACTER varchar(255),
    TODOVOICEPROMPT varchar(255),
    HELPMANUALOPERATION varchar(255),
    ROLLINGNOTICE varchar(255),
    NOTIFICATION varchar(255),
    VERSION varchar(255),
    ONLYOFFICEPRELOAD varchar(255),
    ELNPRELOAD varchar(255),
    FILEOPERATIONLOG varchar(255),
    IEACCESSTIP varchar(255),
    FULLTEXTSEARCHRESULT varchar(255),
    SPEEDTESTPERIOD bigint,
    INITPASSWORDPOLICY varchar(255),
    DEFAULTPASSWORD varchar(255)
);
