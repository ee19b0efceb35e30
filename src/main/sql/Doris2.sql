-- The dictionary shipped as the asset Doris2 (read by DictionaryDatabase through
-- DictionaryDatabaseHelper). nombre is the word without accents, acentos as it is written.
-- Build: rm -f ../assets/Doris2 && sqlite3 ../assets/Doris2 < Doris2.sql

CREATE TABLE diccionario (
    nombre TEXT NOT NULL,
    acentos TEXT NOT NULL,
    definicion TEXT NOT NULL
);

INSERT INTO diccionario (nombre, acentos, definicion) VALUES
('abba','Abbá','Palabra aramea para llamar al padre con cariño.'),
('alianza','alianza','Acuerdo de Dios con su pueblo, con promesas para ambas partes.'),
('arca','arca','Barco de Noé; también el cofre que guardaba las tablas de la ley.'),
('belen','Belén','Pueblo de Judea donde nació Jesús.'),
('efod','efod','Prenda sin mangas que vestía el sacerdote.'),
('fariseo','fariseo','Miembro de un grupo judío muy atento a cumplir la ley.'),
('jordan','Jordán','Río que baja del norte de Israel hasta el mar Muerto.'),
('levita','levita','Descendiente de Leví que servía en el santuario.'),
('samaria','Samaria','Región y ciudad entre Galilea y Judea.'),
('sion','Sión','Monte de Jerusalén; a veces, la ciudad entera.');
