-- The repository administrator of this host: the login realm's user "admin" (realm.properties)
-- holds the administrator role (0) of the console community (0). Run once after the schema, when
-- the database is created.
INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, EMAIL_FORMAT, UID_STATUS, U_LOGINID) VALUES (3, 'admin', 'admin', 1, 1, 'admin');
INSERT INTO RAMSCHEMA.GROUPUSERROLE (USERID, REPOSITORYROLEID) VALUES (3, 0);
