-- The Bible database shipped as the asset Doris1 (read by BibleDatabase through MainDatabaseHelper).
-- Build: rm -f ../assets/Doris1 && sqlite3 ../assets/Doris1 < Doris1.sql
-- The verse texts are the project's own short sentences. A chapter without written text gets one
-- placeholder verse, so that every chapter of every book can be opened.

CREATE TABLE books (
    id INTEGER PRIMARY KEY,   -- testament order, 1 (Génesis) to 66 (Apocalipsis)
    name TEXT NOT NULL,
    chapters INTEGER NOT NULL,
    divider INTEGER NOT NULL, -- group: 0 Pentateuch, 1 history, 2 poetry, 3 major prophets, 4 minor
                              -- prophets, 5 gospels, 6 Acts, 7 Paul's letters, 8 other letters, 9 Revelation
    color INTEGER NOT NULL    -- index into ThemeColors.getDividerColors, here the group's color
);

CREATE TABLE verses (
    book INTEGER NOT NULL,
    chapter INTEGER NOT NULL,
    verse INTEGER NOT NULL,
    title TEXT,               -- section heading starting at this verse, NULL when none
    text TEXT NOT NULL,
    note TEXT DEFAULT '',
    favorite INTEGER DEFAULT 0,
    color TEXT DEFAULT '',    -- highlight such as '#AAD4AC', '' when none
    PRIMARY KEY (book, chapter, verse)
);

CREATE TABLE audio (
    book INTEGER NOT NULL,
    chapter INTEGER NOT NULL,
    url TEXT NOT NULL,
    PRIMARY KEY (book, chapter)
);

INSERT INTO books (id, name, chapters, divider, color) VALUES
(1,'Génesis',50,0,0),(2,'Éxodo',40,0,0),(3,'Levítico',27,0,0),(4,'Números',36,0,0),(5,'Deuteronomio',34,0,0),
(6,'Josué',24,1,1),(7,'Jueces',21,1,1),(8,'Rut',4,1,1),(9,'1 Samuel',31,1,1),(10,'2 Samuel',24,1,1),
(11,'1 Reyes',22,1,1),(12,'2 Reyes',25,1,1),(13,'1 Crónicas',29,1,1),(14,'2 Crónicas',36,1,1),
(15,'Esdras',10,1,1),(16,'Nehemías',13,1,1),(17,'Ester',10,1,1),
(18,'Job',42,2,2),(19,'Salmos',150,2,2),(20,'Proverbios',31,2,2),(21,'Eclesiastés',12,2,2),(22,'Cantares',8,2,2),
(23,'Isaías',66,3,3),(24,'Jeremías',52,3,3),(25,'Lamentaciones',5,3,3),(26,'Ezequiel',48,3,3),(27,'Daniel',12,3,3),
(28,'Oseas',14,4,4),(29,'Joel',3,4,4),(30,'Amós',9,4,4),(31,'Abdías',1,4,4),(32,'Jonás',4,4,4),(33,'Miqueas',7,4,4),
(34,'Nahúm',3,4,4),(35,'Habacuc',3,4,4),(36,'Sofonías',3,4,4),(37,'Hageo',2,4,4),(38,'Zacarías',14,4,4),(39,'Malaquías',4,4,4),
(40,'Mateo',28,5,5),(41,'Marcos',16,5,5),(42,'Lucas',24,5,5),(43,'Juan',21,5,5),
(44,'Hechos',28,6,6),
(45,'Romanos',16,7,7),(46,'1 Corintios',16,7,7),(47,'2 Corintios',13,7,7),(48,'Gálatas',6,7,7),(49,'Efesios',6,7,7),
(50,'Filipenses',4,7,7),(51,'Colosenses',4,7,7),(52,'1 Tesalonicenses',5,7,7),(53,'2 Tesalonicenses',3,7,7),
(54,'1 Timoteo',6,7,7),(55,'2 Timoteo',4,7,7),(56,'Tito',3,7,7),(57,'Filemón',1,7,7),
(58,'Hebreos',13,8,8),(59,'Santiago',5,8,8),(60,'1 Pedro',5,8,8),(61,'2 Pedro',3,8,8),(62,'1 Juan',5,8,8),
(63,'2 Juan',1,8,8),(64,'3 Juan',1,8,8),(65,'Judas',1,8,8),
(66,'Apocalipsis',22,9,9);

INSERT INTO verses (book, chapter, verse, title, text) VALUES
(1,1,1,'La creación','Al comienzo de todo, Dios hizo existir el cielo y la tierra.'),
(1,1,2,NULL,'Todo era oscuridad y agua sin forma, y el espíritu de Dios se movía por encima.'),
(1,1,3,NULL,'Dios mandó que hubiera luz, y la luz apareció.'),
(1,1,4,NULL,'Vio que la luz era buena y la apartó de la oscuridad.'),
(1,1,5,NULL,'A la luz la llamó día y a la oscuridad noche; así terminó el primer día.'),
(1,1,6,'El ser humano','Después Dios formó al ser humano parecido a él: hombre y mujer.'),
(1,1,7,NULL,'Dios miró todo lo que había hecho y le pareció muy bueno.'),
(19,23,1,'El buen pastor','El Señor me cuida como un pastor a sus ovejas; nada me falta.'),
(19,23,2,NULL,'Me lleva a descansar en prados verdes y me guía hacia aguas tranquilas.'),
(19,23,3,NULL,'Me devuelve las fuerzas y me muestra el camino correcto, porque así es él.'),
(19,23,4,NULL,'Aunque cruce un valle muy oscuro no tendré miedo, porque tú vas conmigo.'),
(19,23,5,NULL,'Me preparas la mesa delante de los que me atacan y me recibes como a un invitado.'),
(19,23,6,NULL,'Tu bondad y tu cariño me acompañarán toda la vida, y viviré en tu casa siempre.'),
(43,3,1,'Jesús y Nicodemo','Había un fariseo llamado Nicodemo, uno de los jefes de los judíos.'),
(43,3,2,NULL,'Fue de noche a ver a Jesús y le dijo que sabía que venía de parte de Dios.'),
(43,3,3,NULL,'Jesús le respondió que nadie puede ver el reino de Dios si no nace de nuevo.'),
(43,3,4,NULL,'Nicodemo preguntó cómo puede una persona mayor volver a nacer.'),
(43,3,5,NULL,'Jesús le explicó que hace falta nacer del agua y del Espíritu para entrar en el reino de Dios.'),
(43,3,6,NULL,'Lo que nace de una persona es humano, y lo que nace del Espíritu es espíritu.'),
(43,3,7,NULL,'Le pidió que no se extrañara de oír que había que nacer de nuevo.'),
(43,3,8,NULL,'El viento sopla donde quiere; se oye, pero nadie sabe de dónde viene ni adónde va.'),
(43,3,9,NULL,'Nicodemo volvió a preguntar cómo podía ser eso.'),
(43,3,10,NULL,'Jesús se sorprendió de que un maestro de Israel no lo entendiera.'),
(43,3,11,NULL,'Le dijo que hablaban de lo que conocían, pero que no aceptaban su palabra.'),
(43,3,12,NULL,'Si no creían cuando hablaba de cosas de la tierra, menos creerían las del cielo.'),
(43,3,13,NULL,'Nadie ha subido al cielo sino el que bajó de allí, el Hijo del hombre.'),
(43,3,14,NULL,'Como Moisés levantó la serpiente en el desierto, así será levantado el Hijo del hombre.'),
(43,3,15,NULL,'Así, todo el que confía en él tiene una vida que no termina.'),
(43,3,16,'El amor de Dios','Dios quiere tanto a la gente que envió a su único Hijo, y quien confía en él recibe una vida que no termina.'),
(43,3,17,NULL,'Dios no envió a su Hijo para condenar a la gente, sino para salvarla.'),
(43,4,1,'Jesús y la mujer de Samaria','Jesús pasó por Samaria y, cansado del camino, se sentó junto a un pozo.'),
(43,4,2,NULL,'Llegó una mujer a sacar agua y Jesús le pidió de beber.'),
(43,4,3,NULL,'Ella se extrañó, porque los judíos y los samaritanos no se trataban.'),
(43,4,4,NULL,'Jesús le dijo que él podía darle un agua que quita la sed para siempre.'),
(43,4,5,NULL,'La mujer dejó su cántaro y fue al pueblo a contar lo que había oído.');

-- Every chapter of every book: n runs from 1 to the longest book's chapter count.
CREATE TEMP TABLE chapter_numbers AS
WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n WHERE x < 150) SELECT x FROM n;

INSERT INTO verses (book, chapter, verse, title, text)
SELECT b.id, c.x, 1, NULL, 'Este capítulo aún no tiene texto en esta edición.'
FROM books b JOIN chapter_numbers c ON c.x <= b.chapters
WHERE NOT EXISTS (SELECT 1 FROM verses v WHERE v.book = b.id AND v.chapter = c.x);

-- The audio of each chapter, on the app's audio host: /audio/<book id>/<chapter>.mp3
INSERT INTO audio (book, chapter, url)
SELECT b.id, c.x, 'https://audio.img.example/audio/' || b.id || '/' || c.x || '.mp3'
FROM books b JOIN chapter_numbers c ON c.x <= b.chapters;

DROP TABLE chapter_numbers;
VACUUM;
