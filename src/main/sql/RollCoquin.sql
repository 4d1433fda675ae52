-- Roll'Coquin: the database asset (target/assets/RollCoquin.sqlite) that DataBaseHelper copies.
-- Built with: sqlite3 -bail target/assets/RollCoquin.sqlite ".read src/main/sql/RollCoquin.sql"
-- sqlite3 appends to an existing file, so every table is dropped and created again.

DROP TABLE IF EXISTS android_metadata;
DROP TABLE IF EXISTS SaveData;
DROP TABLE IF EXISTS AchievementsManagment;
DROP TABLE IF EXISTS Achievements;
DROP TABLE IF EXISTS Statistiques;
DROP TABLE IF EXISTS RollCoquin;

BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('fr_FR');

-- The four tables of DataBaseHelper.onCreate, same column definitions, one row each.
CREATE TABLE SaveData ( ID INTEGER PRIMARY KEY AUTOINCREMENT, Nbr_Joker50_50 INTEGER, Nbr_Joker_SlowTime INTEGER, Nbr_Joker_AutoAnswer INTEGER, Nbr_Joker_ChangeQuestion INTEGER, Nbr_Joker_ScoreX2 INTEGER, RollMonnaie INTEGER );
-- starting stock: 2 jokers of each kind and 1000 Roll'Monnaie
INSERT INTO SaveData (ID, Nbr_Joker50_50, Nbr_Joker_SlowTime, Nbr_Joker_AutoAnswer, Nbr_Joker_ChangeQuestion, Nbr_Joker_ScoreX2, RollMonnaie)
VALUES (1, 2, 2, 2, 2, 2, 1000);

CREATE TABLE AchievementsManagment ( ID INTEGER PRIMARY KEY AUTOINCREMENT, LAST_OPENED_DATE INTEGER, CURRENT_DATE_OPEN INTEGER DEFAULT CURRENT_TIMESTAMP, FIRST_TIME_OPENED INTEGER,LAST_MONTH_OPENED INTEGER DEFAULT (0) ,CURRENT_MONTH INTEGER DEFAULT (0) );
-- FIRST_TIME_OPENED 1: the first launch (with the entry tutorial) is still to come
INSERT INTO AchievementsManagment (ID, LAST_OPENED_DATE, CURRENT_DATE_OPEN, FIRST_TIME_OPENED, LAST_MONTH_OPENED, CURRENT_MONTH)
VALUES (1, 0, 0, 1, 0, 0);

CREATE TABLE Achievements (markedApp BOOL NOT NULL  DEFAULT 0, sharedApp BOOL NOT NULL  DEFAULT 0, sharedTimes INTEGER NOT NULL  DEFAULT 0, likeSyviRo BOOL NOT NULL  DEFAULT 0, threePerfectParties INTEGER NOT NULL  DEFAULT 0, fiftyParties INTEGER NOT NULL  DEFAULT 0, thirtyMultiParties INTEGER NOT NULL  DEFAULT 0, epicFail BOOL NOT NULL  DEFAULT 0, opened3days INTEGER NOT NULL  DEFAULT 0, opened15days INTEGER NOT NULL  DEFAULT 0 );
-- rowid 1, everything false / zero
INSERT INTO Achievements (rowid, markedApp, sharedApp, sharedTimes, likeSyviRo, threePerfectParties, fiftyParties, thirtyMultiParties, epicFail, opened3days, opened15days)
VALUES (1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

CREATE TABLE Statistiques (ID INTEGER PRIMARY KEY  NOT NULL  DEFAULT 1, GOOD_ANSWERS INTEGER DEFAULT 0, GOOD_ANSWERS_RM INTEGER DEFAULT 0, RM_AVERAGE INTEGER DEFAULT 0, TIME_AVERAGE INTEGER DEFAULT 0 );
INSERT INTO Statistiques (ID, GOOD_ANSWERS, GOOD_ANSWERS_RM, RM_AVERAGE, TIME_AVERAGE)
VALUES (1, 0, 0, 0, 0);

-- The questions (models.RollQuestion). ANSWER_3 NULL = a two-answer question.
-- VALID_ANSWER is the number (1 to 3) of the right answer; every question is worth 100 points.
CREATE TABLE RollCoquin ( ID INTEGER PRIMARY KEY, QUESTION TEXT NOT NULL, ANSWER_1 TEXT NOT NULL, ANSWER_2 TEXT NOT NULL, ANSWER_3 TEXT, VALID_ANSWER INTEGER NOT NULL, INFOS_SUPP TEXT, POINTS INTEGER NOT NULL DEFAULT 100 );

INSERT INTO RollCoquin (ID, QUESTION, ANSWER_1, ANSWER_2, ANSWER_3, VALID_ANSWER, INFOS_SUPP, POINTS) VALUES
(1, 'Quelle est la capitale de l''Australie ?', 'Sydney', 'Canberra', 'Melbourne', 2, 'Canberra a été choisie comme compromis entre Sydney et Melbourne.', 100),
(2, 'Combien de pattes a une araignée ?', 'Six', 'Huit', 'Dix', 2, 'Les araignées sont des arachnides : elles ont huit pattes, les insectes six.', 100),
(3, 'Le Soleil est une étoile.', 'Vrai', 'Faux', NULL, 1, 'Le Soleil est une étoile de type naine jaune.', 100),
(4, 'Quel est le plus long fleuve de France ?', 'La Seine', 'Le Rhône', 'La Loire', 3, 'La Loire mesure environ 1 000 km.', 100),
(5, 'Qui a peint la Joconde ?', 'Léonard de Vinci', 'Michel-Ange', 'Raphaël', 1, 'Le tableau est exposé au musée du Louvre à Paris.', 100),
(6, 'Combien de joueurs compte une équipe de football sur le terrain ?', 'Neuf', 'Dix', 'Onze', 3, 'Onze joueurs, gardien de but compris.', 100),
(7, 'La baleine bleue est un poisson.', 'Vrai', 'Faux', NULL, 2, 'C''est un mammifère marin : elle respire de l''air et allaite ses petits.', 100),
(8, 'Quelle planète est surnommée la planète rouge ?', 'Vénus', 'Mars', 'Jupiter', 2, 'Sa couleur vient de l''oxyde de fer présent à sa surface.', 100),
(9, 'En quelle année a eu lieu la prise de la Bastille ?', '1789', '1815', '1848', 1, 'Le 14 juillet 1789, devenu la fête nationale française.', 100),
(10, 'Quel est le symbole chimique de l''or ?', 'Or', 'Ag', 'Au', 3, 'Au vient du latin aurum ; Ag est l''argent.', 100),
(11, 'L''eau bout à 100 °C au niveau de la mer.', 'Vrai', 'Faux', NULL, 1, 'À la pression atmosphérique normale, l''eau bout à 100 °C.', 100),
(12, 'Combien y a-t-il de continents habités sur Terre ?', 'Quatre', 'Cinq', 'Sept', 2, 'Afrique, Amérique, Asie, Europe et Océanie.', 100),
(13, 'Qui a écrit « Les Misérables » ?', 'Émile Zola', 'Victor Hugo', 'Honoré de Balzac', 2, 'Victor Hugo a publié ce roman en 1862.', 100),
(14, 'Quel est le plus grand océan du monde ?', 'L''océan Pacifique', 'L''océan Atlantique', 'L''océan Indien', 1, 'Le Pacifique couvre près d''un tiers de la surface du globe.', 100),
(15, 'Le pingouin et le manchot sont le même animal.', 'Vrai', 'Faux', NULL, 2, 'Le pingouin sait voler, le manchot ne vole pas et vit dans l''hémisphère Sud.', 100),
(16, 'Combien de côtés a un hexagone ?', 'Cinq', 'Six', 'Huit', 2, 'Hexa veut dire six en grec.', 100),
(17, 'Quelle est la capitale du Canada ?', 'Toronto', 'Montréal', 'Ottawa', 3, 'Ottawa est dans la province de l''Ontario.', 100),
(18, 'Quel gaz les plantes absorbent-elles pour la photosynthèse ?', 'Le dioxyde de carbone', 'L''oxygène', 'L''azote', 1, 'Elles absorbent le CO2 et rejettent de l''oxygène.', 100),
(19, 'La tour Eiffel a été construite pour l''Exposition universelle de 1889.', 'Vrai', 'Faux', NULL, 1, 'Elle a été inaugurée en 1889, pour le centenaire de la Révolution.', 100),
(20, 'Combien de minutes y a-t-il dans une heure ?', 'Cinquante', 'Soixante', 'Cent', 2, 'Une heure compte 60 minutes, soit 3 600 secondes.', 100),
(21, 'Quel est le plus haut sommet des Alpes ?', 'Le Cervin', 'Le mont Rose', 'Le mont Blanc', 3, 'Le mont Blanc culmine à environ 4 805 m.', 100),
(22, 'Le dauphin est un mammifère.', 'Vrai', 'Faux', NULL, 1, 'Le dauphin respire à la surface et allaite ses petits.', 100),
(23, 'Quelle langue parle-t-on au Brésil ?', 'L''espagnol', 'Le portugais', NULL, 2, 'Le Brésil fut une colonie portugaise.', 100),
(24, 'Quel instrument a des touches noires et blanches ?', 'La guitare', 'La flûte', 'Le piano', 3, 'Un piano classique compte 88 touches.', 100),
(25, 'Quel animal est le plus rapide sur terre ?', 'Le lion', 'Le guépard', 'Le cheval', 2, 'Le guépard peut dépasser 100 km/h sur une courte distance.', 100),
(26, 'Combien de jours compte une année bissextile ?', '365', '366', NULL, 2, 'Le 29 février s''ajoute tous les quatre ans environ.', 100),
(27, 'Quelle est la monnaie du Japon ?', 'Le yuan', 'Le won', 'Le yen', 3, 'Le yuan est la monnaie de la Chine, le won celle de la Corée.', 100),
(28, 'La Lune tourne autour de la Terre.', 'Vrai', 'Faux', NULL, 1, 'Elle en fait le tour en un peu plus de 27 jours.', 100),
(29, 'Quel est l''organe qui pompe le sang dans le corps ?', 'Le foie', 'Le cœur', 'Les poumons', 2, 'Le cœur bat environ 70 fois par minute au repos.', 100),
(30, 'Dans quel pays se trouvent les pyramides de Gizeh ?', 'L''Égypte', 'Le Mexique', 'Le Pérou', 1, 'Elles ont été bâties il y a plus de 4 500 ans.', 100),
(31, 'Quelle est la couleur obtenue en mélangeant du bleu et du jaune ?', 'Le vert', 'Le violet', NULL, 1, 'Le violet s''obtient avec du bleu et du rouge.', 100),
(32, 'Qui a composé « La Marseillaise » ?', 'Hector Berlioz', 'Claude Debussy', 'Rouget de Lisle', 3, 'Rouget de Lisle l''a écrite en 1792 à Strasbourg.', 100),
(33, 'Le mont Everest est la plus haute montagne du monde.', 'Vrai', 'Faux', NULL, 1, 'Son sommet atteint environ 8 849 m.', 100),
(34, 'Combien de cordes a un violon ?', 'Six', 'Cinq', 'Quatre', 3, 'Ses quatre cordes sont accordées sol, ré, la, mi.', 100),
(35, 'Quel est le plus petit nombre premier ?', 'Un', 'Deux', NULL, 2, 'Un n''est pas premier : un nombre premier a exactement deux diviseurs.', 100),
(36, 'Quel animal est l''emblème de la France ?', 'Le lion', 'L''aigle', 'Le coq', 3, 'Le coq gaulois vient du jeu de mots latin gallus : coq et Gaulois.', 100);

COMMIT;

PRAGMA user_version = 1;
