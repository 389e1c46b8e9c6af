-- The settings of this host, run once after the schema when the database is created:
-- the login realm's user "admin" (realm.properties) holds the administrator role (0) of the
-- console community (0), and the indexes are built in the server itself, as the job server
-- process needs the team server's Java client, which this host does not have.
INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, EMAIL_FORMAT, UID_STATUS, U_LOGINID) VALUES (3, 'admin', 'admin', 1, 1, 'admin');
INSERT INTO RAMSCHEMA.GROUPUSERROLE (USERID, REPOSITORYROLEID) VALUES (3, 0);
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.job.server.status', 'false');
