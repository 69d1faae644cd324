/** Funkcje filterArray i removeDiacritics dla przegladarki, z tymi samymi wynikami co CommonFuctions. */
PW.core.fn.Functions.register({
	name: 'filterArray',
	fn: function (tabValues, tabConitionValues, regex) {
		var pattern = new RegExp('^(?:' + regex + ')$');
		var result = [];
		for (var i = 0; i < tabValues.length; i++) {
			if (pattern.test(tabConitionValues[i])) {
				result.push(tabValues[i]);
			}
		}
		return result;
	}
});

PW.core.fn.Functions.register({
	name: 'removeDiacritics',
	fn: function (text) {
		var letters = '\u0105\u0107\u0119\u0142\u0144\u00F3\u015B\u017C\u017A\u0104\u0106\u0118\u0141\u0143\u00D3\u015A\u017B\u0179';
		var plain = 'acelnoszzACELNOSZZ';
		return text.replace(new RegExp('[' + letters + ']', 'g'), function (letter) {
			return plain.charAt(letters.indexOf(letter));
		});
	}
});
