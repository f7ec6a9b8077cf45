-- Stand-in of the host platform: the schema of its store (H2); running this file again resets the store.
DROP ALL OBJECTS;
-- design rows: fdata is the design XML; fappgroup is '' on the trunk, else the gray app group
CREATE TABLE t_meta_formdesign (fid VARCHAR(64), fnumber VARCHAR(100), fappgroup VARCHAR(64) DEFAULT '' NOT NULL, fbizappid VARCHAR(64), fdata CLOB);
CREATE TABLE t_meta_entitydesign (fid VARCHAR(64), fnumber VARCHAR(100), fappgroup VARCHAR(64) DEFAULT '' NOT NULL, fdata CLOB);
CREATE TABLE t_meta_formdesign_l (fid VARCHAR(64), fnumber VARCHAR(100), flocaleid VARCHAR(20), fname VARCHAR(200), fdata CLOB);
CREATE TABLE t_meta_entitydesign_l (fid VARCHAR(64), fnumber VARCHAR(100), flocaleid VARCHAR(20), fname VARCHAR(200), fdata CLOB);
-- the gray app groups' own rows (_g); the gray table name (_gray) shows them beside the trunk's, with the trunk's names
CREATE TABLE t_meta_formdesign_g (fid VARCHAR(64), fnumber VARCHAR(100), fappgroup VARCHAR(64) NOT NULL, fdata CLOB);
CREATE TABLE t_meta_entitydesign_g (fid VARCHAR(64), fnumber VARCHAR(100), fappgroup VARCHAR(64) NOT NULL, fdata CLOB);
CREATE VIEW t_meta_formdesign_gray AS SELECT fid, fnumber, fappgroup, fdata FROM t_meta_formdesign UNION ALL SELECT * FROM t_meta_formdesign_g;
CREATE VIEW t_meta_entitydesign_gray AS SELECT * FROM t_meta_entitydesign UNION ALL SELECT * FROM t_meta_entitydesign_g;
CREATE VIEW t_meta_formdesign_gray_l AS SELECT * FROM t_meta_formdesign_l;
CREATE VIEW t_meta_entitydesign_gray_l AS SELECT * FROM t_meta_entitydesign_l;
CREATE VIEW bos_formmeta AS SELECT fid id, fnumber number, fbizappid bizappid FROM t_meta_formdesign WHERE fappgroup = '';
CREATE TABLE t_meta_bizunitrelform (fbizunitid VARCHAR(64), fformid VARCHAR(64));
CREATE TABLE t_meta_runtime (fid VARCHAR(64) PRIMARY KEY, fnumber VARCHAR(100), fdata CLOB, fuserid BIGINT);
CREATE TABLE bos_devportal_bizapp (id VARCHAR(64), creater BIGINT);
CREATE TABLE bos_devportal_bizcloud (id VARCHAR(64), creater BIGINT);
CREATE TABLE svnmanage (id VARCHAR(64), bizappid VARCHAR(64), bizunitid VARCHAR(64), managetype VARCHAR(20), gitusername VARCHAR(100),
    giturl VARCHAR(200), gitrepository VARCHAR(100), gitbranch VARCHAR(100), gitrootpath VARCHAR(200));
CREATE TABLE script (id VARCHAR(64), bizunitid VARCHAR(64));
CREATE TABLE org (id BIGINT, parentid BIGINT);
INSERT INTO org VALUES (100000, NULL);
-- parameters of an app at an org, as a JSON object
CREATE TABLE app_param (appid VARCHAR(64), orgid BIGINT, viewtype VARCHAR(10), data CLOB, PRIMARY KEY (appid, orgid, viewtype));
CREATE TABLE user_setting (userid BIGINT, fkey VARCHAR(100), fvalue VARCHAR(2000), PRIMARY KEY (userid, fkey));
CREATE TABLE perm_grant (userid BIGINT, appid VARCHAR(64), entity VARCHAR(100), permitem VARCHAR(64));
CREATE TABLE enabled_lang (number VARCHAR(20), name VARCHAR(100));
CREATE TABLE isv (id VARCHAR(64), iscurrent BOOLEAN, standardrule BOOLEAN);
-- developer-portal switches such as gitmultiparallel and newgit
CREATE TABLE dev_switch (name VARCHAR(64) PRIMARY KEY, enabled BOOLEAN);
