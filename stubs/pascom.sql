-- Stand-in of the Pascom database: its cost-line table, a column for each placeholder of the export (re-runnable)
CREATE TABLE IF NOT EXISTS pozycje_kosztow (
	id serial PRIMARY KEY,
	kontrahent_nazwa varchar(255),
	kontrahent_skrot varchar(64),
	kontrahent_nip varchar(32),
	nr_faktury varchar(64),
	data_kosztu date,
	uwagi varchar(255),
	nr_rejestracyjny varchar(32),
	grupa_kosztow varchar(64),
	stawka_vat integer,
	ilosc numeric(12, 2),
	koszt_waluta numeric(15, 2)
);
