-- The table that DatabaseManager writes monitor commands into (MySQL protocol, MariaDB or MySQL).
CREATE TABLE IF NOT EXISTS commands (
  id        BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
  timestamp BIGINT       NOT NULL,
  user      VARCHAR(64)  NOT NULL,
  ring      VARCHAR(64)  NOT NULL,
  address   VARCHAR(64)  NOT NULL,
  command   VARCHAR(64)  NOT NULL,
  status    VARCHAR(64)  NOT NULL
);
