/**
 * Akcja print-barcode-and-accept: wysyla etykiety ZPL na drukarke Zebra (podana lub domyslna) przez Zebra Browser Print,
 * a gdy acceptTask i wszystkie etykiety zostaly wyslane - akceptuje zadanie.
 */
(function () {
	function failed(error) {
		console.error('print-barcode-and-accept: ' + error);
	}

	function print(device, labels, accept) {
		var i = 0;
		(function next() {
			if (i < labels.length) {
				device.send(labels[i++], next, failed);
			} else if (accept) {
				PW.FormAPI.acceptTask();
			}
		})();
	}

	PW.FormActions.create('print-barcode-and-accept', {
		button: function () {
			var labels = this.get('zpl-to-print') || [];
			var name = this.get('printer');
			var accept = this.get('acceptTask') === true;
			if (name) {
				BrowserPrint.getLocalDevices(function (devices) {
					for (var i = 0; i < devices.length; i++) {
						if (devices[i].name === name) {
							return print(devices[i], labels, accept);
						}
					}
					failed('nie znaleziono drukarki ' + name);
				}, failed, 'printer');
			} else {
				BrowserPrint.getDefaultDevice('printer', function (device) {
					return device ? print(device, labels, accept) : failed('brak drukarki domyslnej');
				}, failed);
			}
		}
	});
})();
