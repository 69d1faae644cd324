/**
 * Akcja atem-get-invoices-for-bkd: przy inicjalizacji zestawu zmiennych pobiera z serwletu faktury oczekujace
 * na ocene dostawcy (BKD) i laduje je do zestawu (brak faktur - zestaw jest czyszczony).
 */
PW.FormActions.create('atem-get-invoices-for-bkd', {
	variableSetInit: function (variableSet) {
		var params = ['sap_no', 'invoice_id', 'bu', 'first_purchase'];
		var values = {};
		for (var i = 0; i < params.length; i++) {
			values[i] = this.get(params[i]).getValue();
		}
		Ext.Ajax.request({
			url: 'datacontroller/get-invoices-for-bkd',
			method: 'POST',
			params: { json: JSON.stringify(values) },
			success: function (response) {
				var answer = JSON.parse(response.responseText);
				variableSet.getStore().loadData(answer.data ? JSON.parse(answer.data).records : []);
			},
			failure: function (response) {
				console.error('atem-get-invoices-for-bkd: blad pobierania faktur: ' + response.status);
			}
		});
	}
});
