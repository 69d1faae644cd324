// Stand-in of the PlusWorkflow browser form: the form's part of the example. While the Java example serves
// (mvn -q compile exec:java), it loads the plug-in's scripts, fires the actions with form variables of its own,
// prints the rows, labels and acceptance that came back, and calls the browser functions.
'use strict';
const path = require('path');
const form = require('./form');

const resources = path.join(__dirname, '../../src/main/resources');
for (const script of ['actions/atem-get-invoices-for-bkd.js', 'actions/tabledatafromservlet.js', 'actions/print-barcode-and-accept.js', 'functions/common-functions.js']) {
	form.load(path.join(resources, script));
}

(async () => {
	const invoices = form.variableSet('faktury_bkd');
	form.fire('atem-get-invoices-for-bkd', 'variableSetInit', { sap_no: form.variable('nr_sap', '100200'),
		invoice_id: form.variable('id_faktury', '1'), bu: form.variable('bu', '2001'), first_purchase: form.variable('pierwszy_zakup', 'NIE') }, invoices);
	await form.settled();
	console.log('atem-get-invoices-for-bkd, variable set faktury_bkd:', invoices.rows);

	form.fire('tabledata-from-servlet', 'formInit', { path: 'datacontroller/get-invoices-for-bkd', i_variables: ['100200', '1', '2001', 'NIE'],
		o_variables: [form.variable('numer'), form.variable('netto')], db_variables: ['t_nr_faktury', 't_kwota_netto'], tablename: 'tabela_faktur' });
	await form.settled();
	console.log('tabledata-from-servlet, table tabela_faktur:', form.variableSet('tabela_faktur').rows);

	form.addPrinter('Zebra ZD420', true);
	const store = form.addPrinter('Zebra magazyn', false);
	const labels = invoices.rows.map((row) => '^XA^FO50,50^BCN,100,Y^FD' + row.t_nr_faktury + '^FS^XZ');
	form.fire('print-barcode-and-accept', 'button', { 'zpl-to-print': labels, printer: 'Zebra magazyn', acceptTask: false });
	console.log('print-barcode-and-accept on Zebra magazyn received', store.received.length, 'labels, task accepted:', form.accepted);
	form.fire('print-barcode-and-accept', 'button', { 'zpl-to-print': labels, acceptTask: true });
	console.log('print-barcode-and-accept on the default printer, task accepted:', form.accepted);

	console.log('filterArray:', form.functions.filterArray(['a', 'b', 'c'], ['TAK', 'NIE', 'TAK'], 'TAK'));
	console.log('removeDiacritics:', form.functions.removeDiacritics('Zażółć gęślą jaźń'));
})();
