#!/usr/bin/env bash
# Installs Debian's PostgreSQL when missing, starts it, sets the postgres password
# and creates the databases pwfl (the host's) and pascom when they are missing. Run as root.
set -euo pipefail
if ! command -v pg_lsclusters >/dev/null || [ -z "$(pg_lsclusters -h)" ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
read -r version cluster port status _ < <(pg_lsclusters -h | head -n 1)
[ "$status" = online ] || pg_ctlcluster "$version" "$cluster" start
until su postgres -c "pg_isready -q -p $port"; do sleep 1; done
su postgres -c "psql -q -p $port -c \"ALTER USER postgres PASSWORD '${PWFL_DB_PASSWORD:-postgres}'\""
for db in pwfl pascom; do
	su postgres -c "psql -p $port -tAc \"SELECT 1 FROM pg_database WHERE datname = '$db'\"" | grep -q 1 \
		|| su postgres -c "createdb -p $port $db"
done
