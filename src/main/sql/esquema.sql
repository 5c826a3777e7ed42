-- Base de datos de los usuarios: mariadb -u root < src/main/sql/esquema.sql
CREATE DATABASE IF NOT EXISTS example_sports_apps CHARACTER SET utf8mb4;
USE example_sports_apps;

CREATE TABLE IF NOT EXISTS `abs` (
	`email` VARCHAR(100) NOT NULL PRIMARY KEY,
	`contraseña` VARCHAR(15) NOT NULL,
	`nombre` VARCHAR(20) NOT NULL,
	`apellido` VARCHAR(20),
	`fecha_nac` VARCHAR(12),
	`altura` INT,
	`peso` INT,
	`sexo` VARCHAR(10),
	`record` INT,
	`total_flexiones` INT,
	`tiempo_total` INT,
	`logros` TEXT,
	`num_entrenamiento` INT,
	`dia_comienzo` DATE,
	`tipo_entrenamiento` VARCHAR(20),
	`pro` BOOLEAN NOT NULL DEFAULT FALSE
);
CREATE TABLE IF NOT EXISTS `push_ups` LIKE `abs`;
CREATE TABLE IF NOT EXISTS `pull_ups` LIKE `abs`;
CREATE TABLE IF NOT EXISTS `sit_ups` LIKE `abs`;

-- cuentas de Consulta (conectarse) y Registro (registrarse)
CREATE USER IF NOT EXISTS 'DB_USER'@'%' IDENTIFIED BY 'DB_PASSWORD';
CREATE USER IF NOT EXISTS 'db_user'@'%' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT SELECT, INSERT, UPDATE ON example_sports_apps.* TO 'DB_USER'@'%', 'db_user'@'%';
