-- atem-client: tables and function of the host database that the plug-in reads and writes (re-runnable)

-- invoices awaiting or holding a supplier rating (BKD)
CREATE TABLE IF NOT EXISTS pm_cust_bkd (
	id varchar(64) PRIMARY KEY,
	id_faktury varchar(64),
	numer_faktury varchar(64),
	nr_sap varchar(32),
	nip varchar(32),
	bu varchar(32),
	kwota_netto numeric(15, 2),
	kwota_brutto numeric(15, 2),
	pierwszy integer NOT NULL DEFAULT 0,
	ocena_indywidualna varchar(3) NOT NULL DEFAULT 'NIE',
	oceniona varchar(1) DEFAULT '0',
	data varchar(10),
	ocena varchar(1),
	akceptujacy varchar(255),
	poziom_cen integer,
	terminowosc integer,
	zaplecze integer,
	wspolpraca integer,
	doswiadczenie integer,
	jakosc_uslug integer,
	grupa text,
	rodzaj text
);

-- employees' advance payments
CREATE TABLE IF NOT EXISTS pm_idx_wn_zal (
	nr_zaliczki varchar(64) PRIMARY KEY,
	kwota_rozliczona double precision NOT NULL DEFAULT 0,
	wartosc_zaliczki double precision NOT NULL
);

-- the criteria that the supplier's rated invoices of the last 360 days left unmet
CREATE OR REPLACE FUNCTION kryteria(p_nr_sap varchar, p_id_zapytania integer)
RETURNS TABLE (kryteria text) AS $$
	SELECT k.nazwa
	FROM unnest(ARRAY['poziom_cen', 'terminowosc', 'zaplecze', 'wspolpraca', 'doswiadczenie', 'jakosc_uslug'])
		WITH ORDINALITY AS k(nazwa, nr)
	WHERE EXISTS (SELECT 1 FROM pm_cust_bkd b
		WHERE b.nr_sap = p_nr_sap AND b.oceniona = '1' AND current_date - to_date(b.data, 'YYYY-MM-DD') < 360
			AND to_jsonb(b) ->> k.nazwa = '0')
	ORDER BY k.nr
$$ LANGUAGE sql STABLE;
