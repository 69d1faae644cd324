-- Stand-in of the PlusWorkflow host: the example's data in the host database (supplier 100200, BU 2001)
DELETE FROM pm_cust_bkd;
DELETE FROM pm_idx_wn_zal;
INSERT INTO pm_cust_bkd (id, id_faktury, numer_faktury, nr_sap, nip, bu, kwota_netto, kwota_brutto, pierwszy, ocena_indywidualna, oceniona, data, ocena, zaplecze, wspolpraca) VALUES
	('1', NULL, 'FV/10/2026', '100200', '7740001454', '2001', 3000, 3690, 0, 'NIE', '0', NULL, NULL, NULL, NULL),
	('2', NULL, 'FV/11/2026', '100200', '7740001454', '2001', 2500, 3075, 0, 'NIE', '0', NULL, NULL, NULL, NULL),
	('3', NULL, 'FV/12/2026', '100200', '7740001454', '2001', 800, 984, 0, 'TAK', '0', NULL, NULL, NULL, NULL),
	('4', NULL, 'FV/13/2026', '100200', '7740001454', '2001', 100, 123, 1, 'NIE', '0', NULL, NULL, NULL, NULL),
	('H1', 'H1', 'FV/1/2026', '100200', '7740001454', '2001', 900, 1107, 0, 'NIE', '1', to_char(current_date - 30, 'YYYY-MM-DD'), 'B', 0, 1),
	('H2', 'H2', 'FV/2/2026', '100200', '7740001454', '2001', 700, 861, 0, 'NIE', '1', to_char(current_date - 100, 'YYYY-MM-DD'), 'A', 1, 1),
	('H3', 'H3', 'FV/9/2025', '100200', '7740001454', '2001', 500, 615, 0, 'NIE', '1', to_char(current_date - 400, 'YYYY-MM-DD'), 'D', 1, 0);
INSERT INTO pm_idx_wn_zal (nr_zaliczki, kwota_rozliczona, wartosc_zaliczki) VALUES
	('ZAL/1', 100, 500), ('ZAL/2', 100, 500), ('ZAL/3', 100, 500), ('ZAL/4', 100, 500);
