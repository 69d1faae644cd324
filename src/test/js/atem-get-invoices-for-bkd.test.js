'use strict';
const { test, before, after } = require('node:test');
const assert = require('node:assert');
const path = require('path');
const form = require('../../../stubs/form/form');
const servlet = require('./servlet');

form.load(path.join(__dirname, '../../main/resources/actions/atem-get-invoices-for-bkd.js'));
const params = { sap_no: form.variable('nr_sap', '100200'), invoice_id: form.variable('id_faktury', '7'),
	bu: form.variable('bu', '2001'), first_purchase: form.variable('pierwszy_zakup', 'NIE') };
const invoice = { t_nr_faktury: 'FV/1', t_kwota_netto: '100.00', t_kwota_brutto: '123.00', t_id_faktury: '1' };
let server;
before(async () => { server = await servlet(); });
after(() => server.close());

test('loads the invoices that the servlet found into its variable set', async () => {
	server.records([invoice]);
	const invoices = form.variableSet('faktury');
	form.fire('atem-get-invoices-for-bkd', 'variableSetInit', params, invoices);
	await form.settled();
	assert.deepStrictEqual(server.posted, [{ path: '/datacontroller/get-invoices-for-bkd', json: { 0: '100200', 1: '7', 2: '2001', 3: 'NIE' } }]);
	assert.deepStrictEqual(invoices.rows, [invoice]);
});

test('empties the variable set when the servlet found none', async () => {
	server.answer = { success: [false] };
	const invoices = form.variableSet('faktury');
	form.fire('atem-get-invoices-for-bkd', 'variableSetInit', params, invoices);
	await form.settled();
	assert.deepStrictEqual(invoices.rows, []);
});
