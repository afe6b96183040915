-- Base de datos local de Baena: esquema y datos de ejemplo
-- id_idioma: 1 = español, 2 = inglés

CREATE TABLE categoria_comercio (id_categoria_comercio INTEGER PRIMARY KEY, imagen TEXT, color TEXT);
CREATE TABLE categoria_comercio_traduccion (id_categoria_comercio INTEGER, id_idioma INTEGER, nombre TEXT);
CREATE TABLE categoria_monumento (id_categoria_monumento INTEGER PRIMARY KEY, imagen TEXT);
CREATE TABLE comercio (id_comercio INTEGER PRIMARY KEY, latitud REAL, longitud REAL, id_categoria_comercio INTEGER);
CREATE TABLE comercio_traduccion (id_comercio INTEGER, nombre TEXT, descripcion TEXT, direccion TEXT, horario TEXT, web TEXT, telefono TEXT, id_idioma INTEGER, twitter TEXT, email TEXT, facebook TEXT);
CREATE TABLE monumento (id_monumento INTEGER PRIMARY KEY, latitud REAL, longitud REAL, id_categoria_monumento INTEGER);
CREATE TABLE monumento_traduccion (id_monumento INTEGER, nombre TEXT, descripcion TEXT, direccion TEXT, horario TEXT, web TEXT, telefono TEXT, id_idioma INTEGER, twitter TEXT, email TEXT, facebook TEXT);

-- Categorías de comercio
INSERT INTO categoria_comercio VALUES (1, 'cat_agencia', '#1E88E5');
INSERT INTO categoria_comercio VALUES (2, 'cat_alimentacion', '#43A047');
INSERT INTO categoria_comercio VALUES (3, 'cat_varios', '#8E24AA');
INSERT INTO categoria_comercio VALUES (4, 'cat_cafeteria', '#6D4C41');
INSERT INTO categoria_comercio VALUES (5, 'cat_clinicas', '#E53935');
INSERT INTO categoria_comercio VALUES (6, 'cat_coches_oc', '#546E7A');
INSERT INTO categoria_comercio VALUES (7, 'cat_comida_llevar', '#FB8C00');
INSERT INTO categoria_comercio VALUES (8, 'cat_cosmetica', '#D81B60');
INSERT INTO categoria_comercio VALUES (9, 'cat_electrod', '#3949AB');
INSERT INTO categoria_comercio VALUES (10, 'cat_farmacia', '#00897B');
INSERT INTO categoria_comercio VALUES (11, 'cat_gestoria', '#5E35B1');
INSERT INTO categoria_comercio VALUES (12, 'cat_hoteles', '#F4511E');
INSERT INTO categoria_comercio VALUES (13, 'cat_imprenta', '#757575');
INSERT INTO categoria_comercio VALUES (14, 'cat_informatica', '#039BE5');
INSERT INTO categoria_comercio VALUES (15, 'cat_inmobiliaria', '#7CB342');
INSERT INTO categoria_comercio VALUES (16, 'cat_laboratorio', '#00ACC1');
INSERT INTO categoria_comercio VALUES (17, 'cat_librerias', '#C0CA33');
INSERT INTO categoria_comercio VALUES (18, 'cat_materiales_construccion', '#A1887F');
INSERT INTO categoria_comercio VALUES (19, 'cat_muebles', '#8D6E63');
INSERT INTO categoria_comercio VALUES (20, 'cat_limpieza', '#26A69A');
INSERT INTO categoria_comercio VALUES (21, 'cat_taller', '#455A64');
INSERT INTO categoria_comercio VALUES (22, 'cat_textil', '#EC407A');
INSERT INTO categoria_comercio VALUES (23, 'cat_tintoreria', '#7E57C2');
INSERT INTO categoria_comercio VALUES (24, 'cat_zapatero', '#795548');
INSERT INTO categoria_comercio VALUES (25, 'cat_formacion', '#FDD835');

-- Nombres de las categorías (español)
INSERT INTO categoria_comercio_traduccion VALUES (1, 1, 'Agencias de viajes');
INSERT INTO categoria_comercio_traduccion VALUES (2, 1, 'Alimentación');
INSERT INTO categoria_comercio_traduccion VALUES (3, 1, 'Varios');
INSERT INTO categoria_comercio_traduccion VALUES (4, 1, 'Cafeterías');
INSERT INTO categoria_comercio_traduccion VALUES (5, 1, 'Clínicas');
INSERT INTO categoria_comercio_traduccion VALUES (6, 1, 'Coches de ocasión');
INSERT INTO categoria_comercio_traduccion VALUES (7, 1, 'Comida para llevar');
INSERT INTO categoria_comercio_traduccion VALUES (8, 1, 'Cosmética');
INSERT INTO categoria_comercio_traduccion VALUES (9, 1, 'Electrodomésticos');
INSERT INTO categoria_comercio_traduccion VALUES (10, 1, 'Farmacias');
INSERT INTO categoria_comercio_traduccion VALUES (11, 1, 'Gestorías');
INSERT INTO categoria_comercio_traduccion VALUES (12, 1, 'Hoteles');
INSERT INTO categoria_comercio_traduccion VALUES (13, 1, 'Imprentas');
INSERT INTO categoria_comercio_traduccion VALUES (14, 1, 'Informática');
INSERT INTO categoria_comercio_traduccion VALUES (15, 1, 'Inmobiliarias');
INSERT INTO categoria_comercio_traduccion VALUES (16, 1, 'Laboratorios');
INSERT INTO categoria_comercio_traduccion VALUES (17, 1, 'Librerías');
INSERT INTO categoria_comercio_traduccion VALUES (18, 1, 'Materiales de construcción');
INSERT INTO categoria_comercio_traduccion VALUES (19, 1, 'Muebles');
INSERT INTO categoria_comercio_traduccion VALUES (20, 1, 'Limpieza');
INSERT INTO categoria_comercio_traduccion VALUES (21, 1, 'Talleres');
INSERT INTO categoria_comercio_traduccion VALUES (22, 1, 'Textil');
INSERT INTO categoria_comercio_traduccion VALUES (23, 1, 'Tintorerías');
INSERT INTO categoria_comercio_traduccion VALUES (24, 1, 'Zapateros');
INSERT INTO categoria_comercio_traduccion VALUES (25, 1, 'Formación');

-- Nombres de las categorías (inglés)
INSERT INTO categoria_comercio_traduccion VALUES (1, 2, 'Travel agencies');
INSERT INTO categoria_comercio_traduccion VALUES (2, 2, 'Food');
INSERT INTO categoria_comercio_traduccion VALUES (3, 2, 'Miscellaneous');
INSERT INTO categoria_comercio_traduccion VALUES (4, 2, 'Cafés');
INSERT INTO categoria_comercio_traduccion VALUES (5, 2, 'Clinics');
INSERT INTO categoria_comercio_traduccion VALUES (6, 2, 'Used cars');
INSERT INTO categoria_comercio_traduccion VALUES (7, 2, 'Takeaway');
INSERT INTO categoria_comercio_traduccion VALUES (8, 2, 'Cosmetics');
INSERT INTO categoria_comercio_traduccion VALUES (9, 2, 'Appliances');
INSERT INTO categoria_comercio_traduccion VALUES (10, 2, 'Pharmacies');
INSERT INTO categoria_comercio_traduccion VALUES (11, 2, 'Agencies');
INSERT INTO categoria_comercio_traduccion VALUES (12, 2, 'Hotels');
INSERT INTO categoria_comercio_traduccion VALUES (13, 2, 'Printers');
INSERT INTO categoria_comercio_traduccion VALUES (14, 2, 'Computers');
INSERT INTO categoria_comercio_traduccion VALUES (15, 2, 'Estate agents');
INSERT INTO categoria_comercio_traduccion VALUES (16, 2, 'Laboratories');
INSERT INTO categoria_comercio_traduccion VALUES (17, 2, 'Bookshops');
INSERT INTO categoria_comercio_traduccion VALUES (18, 2, 'Building materials');
INSERT INTO categoria_comercio_traduccion VALUES (19, 2, 'Furniture');
INSERT INTO categoria_comercio_traduccion VALUES (20, 2, 'Cleaning');
INSERT INTO categoria_comercio_traduccion VALUES (21, 2, 'Garages');
INSERT INTO categoria_comercio_traduccion VALUES (22, 2, 'Clothing');
INSERT INTO categoria_comercio_traduccion VALUES (23, 2, 'Dry cleaners');
INSERT INTO categoria_comercio_traduccion VALUES (24, 2, 'Shoe repair');
INSERT INTO categoria_comercio_traduccion VALUES (25, 2, 'Training');

-- Categorías de monumento
INSERT INTO categoria_monumento VALUES (1, 'mon_museos');

-- Comercios: id, latitud, longitud, categoría
INSERT INTO comercio VALUES (1, 37.6185, -4.3251, 2);
INSERT INTO comercio VALUES (2, 37.6172, -4.3238, 10);
INSERT INTO comercio VALUES (3, 37.6190, -4.3230, 4);
INSERT INTO comercio VALUES (4, 37.6165, -4.3260, 3);
INSERT INTO comercio VALUES (5, 37.6200, -4.3270, 22);
INSERT INTO comercio VALUES (6, 37.6158, -4.3222, 17);

-- Textos de los comercios (español)
INSERT INTO comercio_traduccion VALUES (1, 'Panadería La Espiga', 'Panadería artesana con horno de leña desde 1960. Pan de pueblo, roscos, magdalenas y dulces típicos de Baena hechos cada mañana.', 'Calle Llana, 12', 'L-S 8:00-14:00', 'www.laespiga.example', '957 670 001 - 957 670 002', 1, 'laespiga', 'info@laespiga.example', 'panaderialaespiga');
INSERT INTO comercio_traduccion VALUES (2, 'Farmacia Central', 'Farmacia en el centro de Baena. Medicamentos, parafarmacia y consejo farmacéutico.', 'Plaza de la Constitución, 3', 'L-V 9:00-21:00', 'http://farmaciacentral.example', '957 670 010', 1, NULL, 'farmacia@farmaciacentral.example', NULL);
INSERT INTO comercio_traduccion VALUES (3, 'Café Plaza', 'Cafetería en la plaza con desayunos y tapas.', 'Plaza de España, 5', '8:00-23:00', NULL, '957 670 020', 1, NULL, NULL, 'cafeplazabaena');
INSERT INTO comercio_traduccion VALUES (4, 'Regalos Baena', 'Tienda de regalos y recuerdos de Baena.', 'Calle Mesones, 8', NULL, NULL, '957 670 030', 1, NULL, NULL, NULL);
INSERT INTO comercio_traduccion VALUES (5, 'Textiles Marín', 'Ropa y textiles para el hogar. Moda de temporada para toda la familia.', 'Avenida Cervantes, 21', 'L-S 10:00-20:00', 'http://textilesmarin.example', '957 670 040', 1, 'textilesmarin', NULL, NULL);
INSERT INTO comercio_traduccion VALUES (6, 'Librería Cervantes', 'Librería y papelería con libros de texto, novedades y material escolar.', 'Calle Amador de los Ríos, 4', 'L-V 9:30-13:30', 'http://libreriacervantes.example', '957 670 050', 1, NULL, 'libros@libreriacervantes.example', NULL);

-- Textos de los comercios (inglés)
INSERT INTO comercio_traduccion VALUES (1, 'Panadería La Espiga', 'Traditional bakery with a wood-fired oven since 1960. Village bread and local Baena pastries baked every morning.', 'Calle Llana, 12', 'Mon-Sat 8:00-14:00', 'www.laespiga.example', '957 670 001 - 957 670 002', 2, 'laespiga', 'info@laespiga.example', 'panaderialaespiga');
INSERT INTO comercio_traduccion VALUES (2, 'Farmacia Central', 'Pharmacy in the centre of Baena. Medicines, health products and advice.', 'Plaza de la Constitución, 3', 'Mon-Fri 9:00-21:00', 'http://farmaciacentral.example', '957 670 010', 2, NULL, 'farmacia@farmaciacentral.example', NULL);
INSERT INTO comercio_traduccion VALUES (3, 'Café Plaza', 'Café on the square serving breakfasts and tapas.', 'Plaza de España, 5', '8:00-23:00', NULL, '957 670 020', 2, NULL, NULL, 'cafeplazabaena');
INSERT INTO comercio_traduccion VALUES (4, 'Regalos Baena', 'Gift and souvenir shop.', 'Calle Mesones, 8', NULL, NULL, '957 670 030', 2, NULL, NULL, NULL);
INSERT INTO comercio_traduccion VALUES (5, 'Textiles Marín', 'Clothing and home textiles. Seasonal fashion for the whole family.', 'Avenida Cervantes, 21', 'Mon-Sat 10:00-20:00', 'http://textilesmarin.example', '957 670 040', 2, 'textilesmarin', NULL, NULL);
INSERT INTO comercio_traduccion VALUES (6, 'Librería Cervantes', 'Bookshop and stationer with school books, new titles and school supplies.', 'Calle Amador de los Ríos, 4', 'Mon-Fri 9:30-13:30', 'http://libreriacervantes.example', '957 670 050', 2, NULL, 'libros@libreriacervantes.example', NULL);

-- Monumentos: id, latitud, longitud, categoría
INSERT INTO monumento VALUES (1, 37.6212, -4.3199, 1);
INSERT INTO monumento VALUES (2, 37.6219, -4.3207, 1);
INSERT INTO monumento VALUES (3, 37.6176, -4.3247, 1);

-- Textos de los monumentos (español)
INSERT INTO monumento_traduccion VALUES (1, 'Iglesia de Santa María la Mayor', 'Iglesia del siglo XVI levantada sobre la antigua mezquita, en lo alto de la villa junto al castillo. Destaca su torre.', 'Calle Santa María, s/n', 'S-D 11:00-13:00', 'http://santamaria.example', NULL, 1, NULL, NULL, NULL);
INSERT INTO monumento_traduccion VALUES (2, 'Castillo de Baena', 'Fortaleza de origen árabe que domina la villa.', 'Plaza del Castillo, s/n', 'M-D 10:00-14:00', NULL, '957 671 000', 1, NULL, NULL, NULL);
INSERT INTO monumento_traduccion VALUES (3, 'Museo Histórico', 'Museo con piezas arqueológicas de Baena y su comarca.', 'Casa de la Tercia, Calle Beata, 2', 'M-S 10:00-14:00', 'http://museobaena.example', '957 671 100 - 957 671 101', 1, NULL, 'museo@museobaena.example', NULL);

-- Textos de los monumentos (inglés)
INSERT INTO monumento_traduccion VALUES (1, 'Iglesia de Santa María la Mayor', 'Sixteenth-century church built over the old mosque, at the top of the town next to the castle. Its tower stands out.', 'Calle Santa María, s/n', 'Sat-Sun 11:00-13:00', 'http://santamaria.example', NULL, 2, NULL, NULL, NULL);
INSERT INTO monumento_traduccion VALUES (2, 'Castillo de Baena', 'Fortress of Moorish origin overlooking the town.', 'Plaza del Castillo, s/n', 'Tue-Sun 10:00-14:00', NULL, '957 671 000', 2, NULL, NULL, NULL);
INSERT INTO monumento_traduccion VALUES (3, 'Museo Histórico', 'Museum of archaeological finds from Baena and its area.', 'Casa de la Tercia, Calle Beata, 2', 'Tue-Sat 10:00-14:00', 'http://museobaena.example', '957 671 100 - 957 671 101', 2, NULL, 'museo@museobaena.example', NULL);
