-- Tables that the attachment count upgrades read and write.
create table t_scc_contract (fid bigint primary key);
create table t_scc_contract_s (fid bigint primary key, fsignattachmentcount int default 0);
create table t_scc_conchange (fid bigint primary key);
create table t_scc_conchange_s (fid bigint primary key, fsignattachmentcount int default 0);
create table t_scc_supplement (fid bigint primary key, fsignattachmentcount int default 0);
create table t_scc_contermination (fid bigint primary key, fsignattachmentcount int default 0);
create table t_bas_attachment (finterid varchar(36), fbilltype varchar(50));
