/**
 * Akcja tabledata-from-servlet: przy inicjalizacji formularza i po kliknieciu przycisku wysyla wartosci i_variables
 * do serwletu path i wypelnia tabele tablename: kolumna o_variables[k] z pola db_variables[k] rekordow odpowiedzi.
 */
(function () {
	function load(action) {
		var inputs = action.get('i_variables') || [];
		var columns = action.get('o_variables');
		var fields = action.get('db_variables');
		var table = action.get('tablename');
		var values = {};
		for (var i = 0; i < inputs.length; i++) {
			values[i] = inputs[i];
		}
		Ext.Ajax.request({
			url: action.get('path'),
			method: 'POST',
			params: { json: JSON.stringify(values) },
			success: function (response) {
				var answer = JSON.parse(response.responseText);
				var records = answer.data ? JSON.parse(answer.data).records : [];
				var rows = [];
				for (var r = 0; r < records.length; r++) {
					var row = {};
					for (var k = 0; k < columns.length; k++) {
						row[columns[k].getId()] = records[r][fields[k]];
					}
					rows.push(row);
				}
				PW.FormAPI.getVariableSet(table).getStore().loadData(rows);
			},
			failure: function (response) {
				console.error('tabledata-from-servlet: blad pobierania danych: ' + response.status);
			}
		});
	}

	PW.FormActions.create('tabledata-from-servlet', {
		formInit: function () {
			load(this);
		},
		button: function () {
			load(this);
		}
	});
})();
