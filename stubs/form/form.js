// Stand-in of the PlusWorkflow browser form, for Node.js: the part of PW and Ext that the plug-in's scripts call,
// and a stand-in of Zebra Browser Print (a device) whose printers write what they were sent to standard output.
'use strict';
const fs = require('fs');
const vm = require('vm');

const pending = [];
const form = { actions: {}, functions: {}, variableSets: {}, printers: [], accepted: false };

form.variableSet = (id) => {
	if (!form.variableSets[id]) {
		const set = { rows: [], getStore: () => ({ loadData: (rows) => { set.rows = rows; } }) };
		form.variableSets[id] = set;
	}
	return form.variableSets[id];
};

global.PW = {
	FormActions: { create: (id, handlers) => { form.actions[id] = handlers; } },
	FormAPI: { getVariableSet: form.variableSet, acceptTask: () => { form.accepted = true; } },
	core: { fn: { Functions: { register: (f) => { form.functions[f.name] = f.fn; } } } }
};

global.Ext = {
	Ajax: {
		request(options) {
			const url = new URL(options.url, process.env.PWFL_URL || 'http://localhost:8080/');
			const body = new URLSearchParams(options.params).toString();
			pending.push(fetch(url, { method: options.method || 'POST', body, headers: { 'Content-Type': 'application/x-www-form-urlencoded' } })
				.then(async (res) => (res.ok ? options.success : options.failure)({ status: res.status, responseText: await res.text() }),
					(error) => options.failure({ status: 0, responseText: String(error) })));
		}
	}
};

global.BrowserPrint = {
	getDefaultDevice: (type, ok, error) => {
		const printer = form.printers.find((p) => p.isDefault);
		return printer ? ok(printer) : error('no default ' + type);
	},
	getLocalDevices: (ok, error, type) => ok(form.printers.slice())
};

/** a printer of Zebra Browser Print; one that fails refuses every label */
form.addPrinter = (name, isDefault, fails) => {
	const printer = {
		name, isDefault, received: [],
		send(data, ok, error) {
			if (fails) {
				return error(name + ': printer error');
			}
			printer.received.push(data);
			process.stdout.write('[' + name + '] ' + data + '\n');
			ok();
		}
	};
	form.printers.push(printer);
	return printer;
};

/** a form variable, for VARIABLE and VARIABLE_ARRAY parameters */
form.variable = (id, value) => ({ getId: () => id, getValue: () => value, setValue: (v) => { value = v; } });

form.load = (file) => vm.runInThisContext(fs.readFileSync(file, 'utf8'), { filename: file });

/** the form calls an action's handler (formInit, variableSetInit, button) with its parameters' values */
form.fire = (actionId, handler, params, arg) =>
	form.actions[actionId][handler].call({ get: (id) => (id in params ? params[id] : null) }, arg);

/** waits for the requests that were sent */
form.settled = async () => {
	while (pending.length) {
		await pending.shift();
	}
};

form.reset = () => {
	form.variableSets = {};
	form.printers.length = 0;
	form.accepted = false;
};

module.exports = form;
