'use strict';
const { test, before, after } = require('node:test');
const assert = require('node:assert');
const path = require('path');
const form = require('../../../stubs/form/form');
const servlet = require('./servlet');

form.load(path.join(__dirname, '../../main/resources/actions/tabledatafromservlet.js'));
const params = { path: 'servlety/dane', i_variables: ['100200', '2001'], o_variables: [form.variable('kol_netto'), form.variable('kol_nr')],
	db_variables: ['t_kwota_netto', 't_nr_faktury'], tablename: 'tabela' };
let server;
before(async () => { server = await servlet(); });
after(() => server.close());

test('fills each column from its record field when the form starts', async () => {
	server.records([{ t_nr_faktury: 'FV/1', t_kwota_netto: '100.00', t_id_faktury: '1' }, { t_nr_faktury: 'FV/2', t_kwota_netto: '50.00' }]);
	form.fire('tabledata-from-servlet', 'formInit', params);
	await form.settled();
	assert.deepStrictEqual(server.posted, [{ path: '/servlety/dane', json: { 0: '100200', 1: '2001' } }]);
	assert.deepStrictEqual(form.variableSet('tabela').rows, [{ kol_netto: '100.00', kol_nr: 'FV/1' }, { kol_netto: '50.00', kol_nr: 'FV/2' }]);
});

test('empties the table on a button click when the servlet found nothing', async () => {
	server.answer = { success: [false] };
	form.fire('tabledata-from-servlet', 'button', params);
	await form.settled();
	assert.deepStrictEqual(form.variableSet('tabela').rows, []);
});
