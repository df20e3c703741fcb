-- Schema de la base de copie des messages (CopieMessagesDB), pour Oracle ou H2 en MODE=Oracle.
-- message.id est unique : les cles etrangeres de destinataire et piece_jointe y renvoient.
create table message(id VARCHAR2(18), smtp_id VARCHAR2(254), date_envoi DATE, sujet VARCHAR2(1024), emetteur_smtp VARCHAR2(254), emetteur_nom VARCHAR2(254), contenu VARCHAR2(4000), ressource VARCHAR2(254), CONSTRAINT pk_message PRIMARY KEY (id, date_envoi), CONSTRAINT uk_message UNIQUE (id));
create table destinataire(id NUMBER, smtp VARCHAR2(254), nom VARCHAR2(254), type VARCHAR2(2), message_id VARCHAR2(18), CONSTRAINT pk_dest PRIMARY KEY(id), CONSTRAINT fk_dest FOREIGN KEY (message_id) REFERENCES message(id));
create table piece_jointe(id VARCHAR2(25), message_id VARCHAR2(18), mime VARCHAR2(254), nom VARCHAR2(2000), taille INT, donnees BLOB, CONSTRAINT pk_pj PRIMARY KEY(id), CONSTRAINT fk_pj FOREIGN KEY (message_id) REFERENCES message(id));
create sequence dest;
