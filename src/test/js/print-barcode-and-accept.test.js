'use strict';
const { test, beforeEach } = require('node:test');
const assert = require('node:assert');
const path = require('path');
const form = require('../../../stubs/form/form');

form.load(path.join(__dirname, '../../main/resources/actions/print-barcode-and-accept.js'));
const labels = ['^XA^FDFV/1^FS^XZ', '^XA^FDFV/2^FS^XZ'];
let office;
let store;
beforeEach(() => {
	form.reset();
	office = form.addPrinter('Zebra biuro', true);
	store = form.addPrinter('Zebra magazyn', false);
});

test('sends every label to the named printer, then accepts the task', () => {
	form.fire('print-barcode-and-accept', 'button', { 'zpl-to-print': labels, printer: 'Zebra magazyn', acceptTask: true });
	assert.deepStrictEqual([store.received, office.received, form.accepted], [labels, [], true]);
});

test('prints on the default printer and leaves the task when acceptTask is false', () => {
	form.fire('print-barcode-and-accept', 'button', { 'zpl-to-print': labels, acceptTask: false });
	assert.deepStrictEqual([office.received, form.accepted], [labels, false]);
});

test('a printer not found or a failed send reports the error and leaves the task', (t) => {
	const error = t.mock.method(console, 'error', () => {});
	form.fire('print-barcode-and-accept', 'button', { 'zpl-to-print': labels, printer: 'Zebra brak', acceptTask: true });
	form.addPrinter('Zebra zepsuta', false, true);
	form.fire('print-barcode-and-accept', 'button', { 'zpl-to-print': labels, printer: 'Zebra zepsuta', acceptTask: true });
	assert.deepStrictEqual([error.mock.callCount(), form.accepted], [2, false]);
});
