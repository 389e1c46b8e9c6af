-- The settings of this host, run once after the schema when the database is created:
-- the login realm's user "admin" (realm.properties) holds the administrator role (0) of the
-- console community (0).
INSERT INTO RAMSCHEMA.USERID (ID, NAME, USERID, EMAIL_FORMAT, UID_STATUS, U_LOGINID) VALUES (3, 'admin', 'admin', 1, 1, 'admin');
INSERT INTO RAMSCHEMA.GROUPUSERROLE (USERID, REPOSITORYROLEID) VALUES (3, 0);
-- The server's own URLs, which it gives its clients: those of this host started from Maven (port
-- 8080, README); the administrator changes them on the configuration page.
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('ram.serverPath', 'http://localhost:8080/ram/');
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.ws.path', 'http://localhost:8080/ram');
-- The licence settings the server starts its licence manager with: the enterprise edition, the
-- licence server on this machine (the stand-in of stubs/, which holds no licence) and the id of
-- this repository.
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.license.type', 'enterprise');
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.license.info', '27000@localhost');
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('ram.repositoryId', '6F1C2A4E-3B7D-4E59-9A80-2D5C7B1E0F34');
-- The team server the lifecycles run on: the stand-in kept in the folder all/target/ram/teamserver
-- (relative to the working folder, the one Maven starts in), which the host's build sets up with
-- the user "ram" (password "ram", stored encoded) and the project area "RAM Lifecycle".
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.rtc.path', 'file:all/target/ram/teamserver');
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.rtc.user', 'ram');
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.rtc.password', 'JfhCA8K+U27YRJsgJkwpRoVlXcE/sGA0e04weF/Rb7Q=');
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.rtc.parea', 'RAM Lifecycle');
-- The defect tracker's timed job sends the requests queued for it (the problems and replies of the
-- forums mapped to a defect tracker) to the defect-tracker server every minute.
INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES ('com.ibm.ram.quartz.cq.synch.time', 'm1');
