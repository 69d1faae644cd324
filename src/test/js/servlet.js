// A small servlet of the tests' own, answering in the protocol of the plug-in's servlets.
'use strict';
const http = require('http');

/** serves server.answer, records each posted json and points PWFL_URL at itself */
module.exports = async () => {
	const server = http.createServer((req, res) => {
		let body = '';
		req.on('data', (chunk) => { body += chunk; });
		req.on('end', () => {
			server.posted.push({ path: req.url, json: JSON.parse(new URLSearchParams(body).get('json')) });
			res.end(JSON.stringify(server.answer));
		});
	});
	server.posted = [];
	server.records = (records) => { server.answer = { data: JSON.stringify({ records }) }; };
	await new Promise((resolve) => server.listen(0, '127.0.0.1', resolve));
	process.env.PWFL_URL = 'http://127.0.0.1:' + server.address().port + '/';
	return server;
};
