'use strict';
const { test } = require('node:test');
const assert = require('node:assert');
const path = require('path');
const form = require('../../../stubs/form/form');

form.load(path.join(__dirname, '../../main/resources/functions/common-functions.js'));

test('filterArray keeps the values whose condition matches the whole regex, as in Java', () => {
	assert.deepStrictEqual(form.functions.filterArray(['a', 'b', 'c'], ['TAK', 'NIE', 'TAK'], 'T.K'), ['a', 'c']);
	assert.deepStrictEqual(form.functions.filterArray(['a'], ['TAK'], 'TA'), []);
});

test('removeDiacritics replaces every Polish letter', () => {
	assert.strictEqual(form.functions.removeDiacritics('Zażółć gęślą jaźń ĄĆĘŁŃÓŚŻŹ'), 'Zazolc gesla jazn ACELNOSZZ');
});
