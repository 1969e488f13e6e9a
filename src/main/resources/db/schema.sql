-- Schema and sample configuration of the TCM external data center (MariaDB / MySQL).
-- Load it with: mariadb -h127.0.0.1 -uroot < src/main/resources/db/schema.sql
-- It recreates tcm_edc (the service's own database) and tcm_his (a HIS database for db configs).

DROP DATABASE IF EXISTS tcm_edc;
CREATE DATABASE tcm_edc DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE tcm_edc;

-- ---------------------------------------------------------------- configuration
CREATE TABLE info_syn_base_conf (
    id                 INT AUTO_INCREMENT PRIMARY KEY,
    syn_type           VARCHAR(64)  NOT NULL,
    interface_name     VARCHAR(255),
    interface_type     VARCHAR(16),
    connection_mode_id INT          NOT NULL DEFAULT 0,
    is_use_job         INT          NOT NULL DEFAULT 0,
    job_class          VARCHAR(255),
    job_cron           VARCHAR(64),
    data_acquire_type  INT          NOT NULL DEFAULT 0,
    remark             VARCHAR(255)
);

CREATE TABLE info_syn_base_details (
    id         INT AUTO_INCREMENT PRIMARY KEY,
    base_id    INT          NOT NULL,
    conf_key   VARCHAR(64)  NOT NULL,
    conf_value TEXT
);

CREATE TABLE conn_mode_conf (
    id              INT AUTO_INCREMENT PRIMARY KEY,
    connection_type VARCHAR(16) NOT NULL,
    xml_content     TEXT
);

CREATE TABLE conn_mode_details (
    id         INT AUTO_INCREMENT PRIMARY KEY,
    mode_id    INT         NOT NULL,
    conf_key   VARCHAR(64) NOT NULL,
    conf_value TEXT
);

CREATE TABLE info_syn_data_conf (
    id                           INT AUTO_INCREMENT PRIMARY KEY,
    syn_type                     VARCHAR(64)  NOT NULL,
    interface_type               VARCHAR(16),
    entity_attribute             VARCHAR(64)  NOT NULL,
    interface_column             VARCHAR(128),
    local_column                 VARCHAR(128),
    interface_column_type        VARCHAR(16),
    local_column_type            VARCHAR(16)  NOT NULL DEFAULT 'STRING',
    interface_column_date_format VARCHAR(64),
    is_default                   INT          NOT NULL DEFAULT 0,
    default_value                VARCHAR(255),
    is_filter_special_charactor  INT          NOT NULL DEFAULT 0,
    syn_method                   INT          NOT NULL DEFAULT 0
);

CREATE TABLE info_syn_data_match_conf (
    id             INT AUTO_INCREMENT PRIMARY KEY,
    syn_data_id    INT NOT NULL,
    interface_data VARCHAR(255),
    local_data     VARCHAR(255)
);

CREATE TABLE info_syn_data_init (
    id                 INT AUTO_INCREMENT PRIMARY KEY,
    syn_type           VARCHAR(64) NOT NULL,
    entity_attribute   VARCHAR(64) NOT NULL,
    is_identity_column INT         NOT NULL DEFAULT 0,
    is_not_null        INT         NOT NULL DEFAULT 0,
    is_unique          INT         NOT NULL DEFAULT 0,
    special_rules      VARCHAR(255),
    allowable_values   VARCHAR(1000)
);

CREATE TABLE info_syn_init (
    init_name  VARCHAR(64)   NOT NULL PRIMARY KEY,
    init_value VARCHAR(1000) NOT NULL
);

CREATE TABLE interface_param (
    param_code    VARCHAR(64) NOT NULL PRIMARY KEY,
    param_content TEXT
);

CREATE TABLE hospital (
    id            VARCHAR(32) NOT NULL PRIMARY KEY,
    hospital_code VARCHAR(64),
    hospital_name VARCHAR(255)
);

-- ---------------------------------------------------------------- tables the jobs write
CREATE TABLE system_users (
    id          VARCHAR(32) NOT NULL PRIMARY KEY,
    username    VARCHAR(64),
    nickname    VARCHAR(64),
    dept_name   VARCHAR(64),
    mobile      VARCHAR(32),
    password    VARCHAR(100),
    user_type   VARCHAR(8),
    HOSPITAL_ID VARCHAR(32),
    CREATE_TIME DATETIME,
    UPDATE_TIME DATETIME
);

CREATE TABLE medical_case_record (
    id               VARCHAR(32) NOT NULL PRIMARY KEY,
    emr_id           VARCHAR(64),
    visit_date       DATETIME,
    patient_name     VARCHAR(64),
    patient_sex      VARCHAR(8),
    dept_name        VARCHAR(64),
    doctor_name      VARCHAR(64),
    outhosp_index_no VARCHAR(64),
    case_source      VARCHAR(16),
    HOSPITAL_ID      VARCHAR(32),
    CREATE_TIME      DATETIME,
    UPDATE_TIME      DATETIME
);

CREATE TABLE medical_case_diag_info (
    id                     VARCHAR(32) NOT NULL PRIMARY KEY,
    medical_case_record_id VARCHAR(32) NOT NULL,
    name                   VARCHAR(128),
    code                   VARCHAR(64),
    type                   VARCHAR(16),
    main_flag              VARCHAR(1)
);

CREATE TABLE medical_dictionary (
    id          INT AUTO_INCREMENT PRIMARY KEY,
    code        VARCHAR(64) NOT NULL UNIQUE,
    type        VARCHAR(32),
    name        VARCHAR(128),
    HOSPITAL_ID VARCHAR(32),
    CREATE_TIME DATETIME,
    UPDATE_TIME DATETIME
);

CREATE TABLE prescription_lib (
    id                        VARCHAR(32) NOT NULL PRIMARY KEY,
    name                      VARCHAR(255),
    type                      VARCHAR(32),
    outhosp_index_no          VARCHAR(64),
    prescription_patient_name VARCHAR(64),
    diagnosis                 VARCHAR(255),
    doctor_name               VARCHAR(64),
    visit_date                DATETIME,
    medicine_list_json        TEXT,
    CREATE_TIME               DATETIME,
    UPDATE_TIME               DATETIME
);

CREATE TABLE herb_lib (
    id          VARCHAR(32) NOT NULL PRIMARY KEY,
    drug_code   VARCHAR(64),
    name        VARCHAR(128),
    spec_des    VARCHAR(64),
    dosage_unit VARCHAR(16),
    drug_price  VARCHAR(16),
    HOSPITAL_ID VARCHAR(32),
    CREATE_TIME DATETIME,
    UPDATE_TIME DATETIME
);

CREATE TABLE emr_lib (
    id               VARCHAR(32) NOT NULL PRIMARY KEY,
    outhosp_index_no VARCHAR(64),
    emr_id           VARCHAR(64),
    patient_name     VARCHAR(64),
    visit_date       DATETIME,
    HOSPITAL_ID      VARCHAR(32),
    CREATE_TIME      DATETIME,
    UPDATE_TIME      DATETIME
);

-- ---------------------------------------------------------------- sample configuration
INSERT INTO info_syn_init (init_name, init_value) VALUES
    ('rule_choose', '1'),
    ('mapping_rule', '0'),
    ('isHisAscii', '0'),
    ('userDefaultPassword', '123456,默认密码,1'),
    ('isOpenUpdateOutPatient', '0'),
    ('updateOutPatientStartRule', '0~4^^2^^3^^1^^2|5~9^^1^^2^^3'),
    ('splitBatchSize', '500'),
    ('isCountAgeAsDB', '0'),
    ('isDealHisNotFound', '0'),
    ('isUpdateHisNotFound', '0'),
    ('isSavingProblemData', '0');

INSERT INTO hospital (id, hospital_code, hospital_name) VALUES
    ('1', 'H001', '第一中医院'),
    ('2', 'H002', '第二中医院');

-- Connection modes: 1 the HIS REST stand-in on this machine, 2 the HIS database tcm_his.
INSERT INTO conn_mode_conf (id, connection_type, xml_content) VALUES
    (1, 'rest', NULL),
    (2, 'db', NULL);
INSERT INTO conn_mode_details (mode_id, conf_key, conf_value) VALUES
    (1, 'restUrl', 'http://127.0.0.1:18091'),
    (1, 'restConnectionTimeout', '3000'),
    (1, 'restReadTimeout', '10000'),
    (2, 'alias', 'his'),
    (2, 'driverClassName', 'org.mariadb.jdbc.Driver'),
    (2, 'url', 'jdbc:mariadb://127.0.0.1:3306/tcm_his'),
    (2, 'username', 'his_reader'),
    (2, 'password', 'his_reader'),
    (2, 'initialSize', '1'),
    (2, 'maxActive', '5'),
    (2, 'maxWait', '3000');

-- The six jobs over REST; DOCTOR runs on its cron.
INSERT INTO info_syn_base_conf (id, syn_type, interface_name, interface_type, connection_mode_id, is_use_job, job_class, job_cron) VALUES
    (1, 'DOCTOR', 'his/doctors', 'rest', 1, 1, 'np.tcm.edc.collect.service.job.HospitalDoctorDumpJob', '0 0 2 * * ?'),
    (2, 'PATIENT_EMR', 'his/patientEmrs', 'rest', 1, 0, 'np.tcm.edc.collect.service.job.HospitalPatientEmrDumpJob', '0 10 2 * * ?'),
    (3, 'EMR_DICT', 'his/dicts', 'rest', 1, 0, 'np.tcm.edc.collect.service.job.HospitalMedicalDictDumpJob', '0 20 2 * * ?'),
    (4, 'PRESCRIPTION_LIB', 'his/prescriptions', 'rest', 1, 0, 'np.tcm.edc.collect.service.job.HospitalPrescriptionDumpJob', '0 30 2 * * ?'),
    (5, 'HERB_LIB', 'his/herbs', 'rest', 1, 0, 'np.tcm.edc.collect.service.job.HospitalPharmacyDumpJob', '0 40 2 * * ?'),
    (6, 'EMR_LIB', 'his/emrIds', 'rest', 1, 0, 'np.tcm.edc.collect.service.job.HospitalEmrLibDumpJob', '0 50 2 * * ?');
INSERT INTO info_syn_base_details (base_id, conf_key, conf_value)
    SELECT id, 'restDataNodes', 'data' FROM info_syn_base_conf WHERE id BETWEEN 1 AND 6;

INSERT INTO interface_param (param_code, param_content) VALUES
    ('DOCTOR_GET_DOCT_INFO', 'his/doctors?hospId=${hospId}'),
    ('PATIENT_EMR_GET_PATIENT_EMR_INFO', 'his/patientEmrs?hospId=${hospId}&emrId=${emrId}&areaId=${areaId}&deptId=${deptId}'),
    ('EMR_DICT_GET_DICT_INFO', 'his/dicts?hospId=${hospId}&dictType=${dictType}'),
    ('PRESCRIPTION_LIB_GET_PRESCRIPTION_INFO', 'his/prescriptions?hospId=${hospId}&outhospIndexNo=${outhospIndexNo}&startDate=${startDate}&endDate=${endDate}'),
    ('HERB_LIB_GET_PHARMACY_INFO', 'his/herbs?hospId=${hospId}'),
    ('EMR_LIB_GET_PATIENT_EMR_INFO', 'his/emrIds?hospId=${hospId}&begTime=${begTime}&endTime=${endTime}');

INSERT INTO info_syn_data_conf (syn_type, interface_type, entity_attribute, interface_column, local_column, local_column_type) VALUES
    ('DOCTOR', 'rest', 'empNo', 'empNo', 'username', 'STRING'),
    ('DOCTOR', 'rest', 'empName', 'empName', 'nickname', 'STRING'),
    ('DOCTOR', 'rest', 'deptName', 'deptName', 'dept_name', 'STRING'),
    ('DOCTOR', 'rest', 'phone', 'phone', 'mobile', 'STRING'),
    ('PATIENT_EMR', 'rest', 'emrId', 'emrId', 'emr_id', 'STRING'),
    ('PATIENT_EMR', 'rest', 'visitDate', 'visitDate', 'visit_date', 'TIMESTAMP'),
    ('PATIENT_EMR', 'rest', 'patientName', 'patientName', 'patient_name', 'STRING'),
    ('PATIENT_EMR', 'rest', 'patientSex', 'patientSex', 'patient_sex', 'STRING'),
    ('PATIENT_EMR', 'rest', 'deptName', 'deptName', 'dept_name', 'STRING'),
    ('PATIENT_EMR', 'rest', 'doctorName', 'doctorName', 'doctor_name', 'STRING'),
    ('PATIENT_EMR', 'rest', 'outhospIndexNo', 'outhospIndexNo', 'outhosp_index_no', 'STRING'),
    ('PATIENT_EMR', 'rest', 'diagList', 'diagList', NULL, 'STRING'),
    ('EMR_DICT', 'rest', 'dictCode', 'dictCode', 'code', 'STRING'),
    ('EMR_DICT', 'rest', 'dictName', 'dictName', 'name', 'STRING'),
    ('PRESCRIPTION_LIB', 'rest', 'outhospIndexNo', 'outhospIndexNo', 'outhosp_index_no', 'STRING'),
    ('PRESCRIPTION_LIB', 'rest', 'patientName', 'patientName', 'prescription_patient_name', 'STRING'),
    ('PRESCRIPTION_LIB', 'rest', 'diagnosis', 'diagnosis', 'diagnosis', 'STRING'),
    ('PRESCRIPTION_LIB', 'rest', 'doctorName', 'doctorName', 'doctor_name', 'STRING'),
    ('PRESCRIPTION_LIB', 'rest', 'prescriptionDate', 'prescriptionDate', 'visit_date', 'TIMESTAMP'),
    ('PRESCRIPTION_LIB', 'rest', 'medicineList', 'medicineList', NULL, 'STRING'),
    ('HERB_LIB', 'rest', 'drugCode', 'drugCode', 'drug_code', 'STRING'),
    ('HERB_LIB', 'rest', 'drugName', 'drugName', 'name', 'STRING'),
    ('HERB_LIB', 'rest', 'spec', 'spec', 'spec_des', 'STRING'),
    ('HERB_LIB', 'rest', 'unit', 'unit', 'dosage_unit', 'STRING'),
    ('HERB_LIB', 'rest', 'price', 'price', 'drug_price', 'STRING'),
    ('EMR_LIB', 'rest', 'outhospIndexNo', 'outhospIndexNo', 'outhosp_index_no', 'STRING'),
    ('EMR_LIB', 'rest', 'emrId', 'emrId', 'emr_id', 'STRING'),
    ('EMR_LIB', 'rest', 'patientName', 'patientName', 'patient_name', 'STRING'),
    ('EMR_LIB', 'rest', 'visitDate', 'visitDate', 'visit_date', 'TIMESTAMP');

-- In-patients read from a view of the HIS database; its status matches give the in-hospital values.
INSERT INTO info_syn_base_conf (id, syn_type, interface_name, interface_type, connection_mode_id) VALUES
    (7, 'INPATIENT', 'v_inpatient', 'view', 2);
INSERT INTO info_syn_data_conf (id, syn_type, interface_type, entity_attribute, interface_column, local_column_type) VALUES
    (101, 'INPATIENT', 'view', 'PATIENTID', 'PATIENT_ID', 'STRING'),
    (102, 'INPATIENT', 'view', 'MRN', 'MRN', 'STRING'),
    (103, 'INPATIENT', 'view', 'SERIES', 'SERIES', 'INT'),
    (104, 'INPATIENT', 'view', 'NAME', 'PAT_NAME', 'STRING'),
    (105, 'INPATIENT', 'view', 'STATUS', 'STATUS', 'STRING'),
    (106, 'INPATIENT', 'view', 'WARDCODE', 'WARD_CODE', 'STRING'),
    (107, 'INPATIENT', 'view', 'INADMITTIME', 'IN_TIME', 'TIMESTAMP');
INSERT INTO info_syn_data_match_conf (syn_data_id, interface_data, local_data) VALUES
    (105, '在院', 'in'),
    (105, '预出院', 'in');

-- ---------------------------------------------------------------- the HIS database of the db config
DROP DATABASE IF EXISTS tcm_his;
CREATE DATABASE tcm_his DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'his_reader'@'localhost' IDENTIFIED BY 'his_reader';
CREATE USER IF NOT EXISTS 'his_reader'@'127.0.0.1' IDENTIFIED BY 'his_reader';
GRANT SELECT ON tcm_his.* TO 'his_reader'@'localhost';
GRANT SELECT ON tcm_his.* TO 'his_reader'@'127.0.0.1';

CREATE TABLE tcm_his.v_inpatient (
    PATIENT_ID VARCHAR(32) NOT NULL PRIMARY KEY,
    MRN        VARCHAR(32),
    SERIES     INT,
    PAT_NAME   VARCHAR(64),
    STATUS     VARCHAR(16),
    WARD_CODE  VARCHAR(16),
    IN_TIME    DATETIME
);
INSERT INTO tcm_his.v_inpatient VALUES
    ('P001', 'M001', 1, '王五', '在院', 'W01', '2024-03-01 09:00:00'),
    ('P002', 'M002', 2, '赵六', '在院', 'W01', '2024-03-02 10:30:00'),
    ('P003', 'M003', 1, '钱七', '出院', 'W02', '2024-02-20 08:00:00');

-- ---------------------------------------------------------------- interface test, transfer, LIS and common data
USE tcm_edc;

-- Connection modes: 3 the HIS SOAP stand-in, 4 the MQ platform 4.x, 5 an MQ platform 3.x.
INSERT INTO conn_mode_conf (id, connection_type, xml_content) VALUES
    (3, 'ws', NULL),
    (4, 'mq', '<mq4xConf><gateKeeper>127.0.0.1:18091</gateKeeper><sysFlag>TCM</sysFlag></mq4xConf>'),
    (5, 'mq', '<mq3xConf><gateKeeper>127.0.0.1:18091</gateKeeper><sysFlag>TCM</sysFlag></mq3xConf>');
INSERT INTO conn_mode_details (mode_id, conf_key, conf_value) VALUES
    (3, 'webServiceAddress', 'http://127.0.0.1:18091/ws/outpatients'),
    (3, 'webServiceConnectionTimeout', '3000'),
    (3, 'webServiceReadTimeout', '10000'),
    (4, 'mqVersion', '4'), (4, 'mqGateKeeper', '127.0.0.1:18091'), (4, 'mqWaitInterval', '10'),
    (4, 'mqSysFlag', 'TCM'), (4, 'mqUserName', 'edc'), (4, 'mqPassword', 'edc'),
    (4, 'mqSourceSysCode', 'TCM'), (4, 'mqTargetSysCode', 'HIS'), (4, 'mqHospCode', 'H001'),
    (5, 'mqVersion', '3'), (5, 'mqGateKeeper', '127.0.0.1:18091'), (5, 'mqWaitInterval', '10'),
    (5, 'mqSysFlag', 'TCM'), (5, 'mqUserName', 'edc'), (5, 'mqPassword', 'edc'),
    (5, 'mqSourceSysCode', 'TCM'), (5, 'mqTargetSysCode', 'HIS');

-- TRANSFER is marked as a job only so that its MQ platform file is written at start; it has no job class.
INSERT INTO info_syn_base_conf (id, syn_type, interface_name, interface_type, connection_mode_id, is_use_job, remark) VALUES
    (8, 'OUTPATIENT', 'outpatients', 'ws', 3, 0, NULL),
    (9, 'WARD', 'his/wards.xml', 'rest', 1, 0, NULL),
    (10, 'BlOOD_SUGAR_RECEIVE', 'bloodSugar', 'rest', 1, 0, NULL),
    (11, 'TRANSFER', 'QRY_PATIENT', 'mq', 4, 1, NULL),
    (12, 'LISREPORT', 'QRY_LIS_REPORT', 'mq', 4, 0, NULL),
    (13, 'LISREPORTALL', 'QRY_LIS_REPORT_ALL', 'mq', 4, 0, 'true'),
    (14, 'LISREPORTITEM', 'QRY_LIS_ITEM', 'mq', 5, 0, NULL);
INSERT INTO info_syn_base_details (base_id, conf_key, conf_value) VALUES
    (8, 'webServiceAccessType', '2'),
    (8, 'webServiceResponseDataFormat', 'xml'),
    (8, 'webServiceRootNodes', 'return'),
    (8, 'webServiceDataNodes', 'rows/row'),
    (9, 'restResponseDataFormat', 'xml'),
    (9, 'restDataNodes', 'response/data/row'),
    (10, 'webServiceDataNodes', 'rows/row'),
    (11, 'mqChannel', 'EDC'),
    (12, 'mqChannel', 'EDC'),
    (13, 'mqChannel', 'EDC');

INSERT INTO info_syn_data_conf (id, syn_type, interface_type, entity_attribute, interface_column, local_column_type) VALUES
    (201, 'OUTPATIENT', 'ws', 'PATIENTID', 'patientId', 'STRING'),
    (202, 'OUTPATIENT', 'ws', 'NAME', 'patName', 'STRING'),
    (203, 'OUTPATIENT', 'ws', 'STATUS', 'status', 'STRING'),
    (204, 'OUTPATIENT', 'ws', 'OUTADMITTIME', 'outTime', 'TIMESTAMP'),
    (211, 'WARD', 'rest', 'WARDCODE', 'wardCode', 'STRING'),
    (212, 'WARD', 'rest', 'WARDNAME', 'wardName', 'STRING'),
    (221, 'BlOOD_SUGAR_RECEIVE', 'rest', 'patientId', 'patientId', 'STRING'),
    (222, 'BlOOD_SUGAR_RECEIVE', 'rest', 'glucose', 'glucose', 'DOUBLE'),
    (223, 'BlOOD_SUGAR_RECEIVE', 'rest', 'measureTime', 'measureTime', 'TIMESTAMP'),
    (231, 'TRANSFER', 'mq', 'patientId', 'PATIENT_ID', 'STRING'),
    (232, 'TRANSFER', 'mq', 'patientName', 'PAT_NAME', 'STRING'),
    (233, 'TRANSFER', 'mq', 'wardCode', 'WARD_CODE', 'STRING'),
    (234, 'TRANSFER', 'mq', 'bedNo', 'BED_NO', 'STRING'),
    (235, 'TRANSFER', 'mq', 'mrn', 'MRN', 'STRING'),
    (236, 'TRANSFER', 'mq', 'visitTime', 'VISIT_TIME', 'TIMESTAMP'),
    (237, 'TRANSFER', 'mq', 'serveType', 'SERVE_TYPE', 'INT'),
    (241, 'LISREPORT', 'mq', 'reportId', 'REPORT_ID', 'STRING'),
    (242, 'LISREPORT', 'mq', 'reportTime', 'REPORT_TIME', 'TIMESTAMP'),
    (243, 'LISREPORT', 'mq', 'pid', 'PATIENT_ID', 'STRING'),
    (244, 'LISREPORT', 'mq', 'mrn', 'MRN', 'STRING'),
    (245, 'LISREPORT', 'mq', 'series', 'SERIES', 'INT'),
    (251, 'LISREPORTITEM', 'mq', 'reportId', 'REPORT_ID', 'STRING'),
    (252, 'LISREPORTITEM', 'mq', 'itemName', 'ITEM_NAME', 'STRING'),
    (253, 'LISREPORTITEM', 'mq', 'result', 'RESULT', 'STRING'),
    (254, 'LISREPORTITEM', 'mq', 'unit', 'UNIT', 'STRING'),
    (261, 'LISREPORTALL', 'mq', 'pid', 'PATIENT_ID', 'STRING'),
    (262, 'LISREPORTALL', 'mq', 'mrn', 'MRN', 'STRING'),
    (263, 'LISREPORTALL', 'mq', 'series', 'SERIES', 'INT'),
    (264, 'LISREPORTALL', 'mq', 'reportId', 'REPORT_ID', 'STRING'),
    (265, 'LISREPORTALL', 'mq', 'reportTime', 'REPORT_TIME', 'TIMESTAMP'),
    (266, 'LISREPORTALL', 'mq', 'itemName', 'ITEM_NAME', 'STRING'),
    (267, 'LISREPORTALL', 'mq', 'result', 'RESULT', 'STRING'),
    (268, 'LISREPORTALL', 'mq', 'unit', 'UNIT', 'STRING');
INSERT INTO info_syn_data_match_conf (syn_data_id, interface_data, local_data) VALUES
    (203, '出院', 'out');

-- Rules the interface test checks.
INSERT INTO info_syn_data_init (syn_type, entity_attribute, is_identity_column, is_not_null, is_unique, special_rules, allowable_values) VALUES
    ('DOCTOR', 'empNo', 1, 1, 1, NULL, NULL),
    ('DOCTOR', 'empName', 0, 0, 0, 'check_end_space', NULL),
    ('DOCTOR', 'deptName', 0, 0, 0, NULL, '中医内科,针灸科'),
    ('DOCTOR', 'phone', 0, 1, 0, NULL, NULL),
    ('INPATIENT', 'PATIENTID', 1, 1, 1, NULL, NULL),
    ('INPATIENT', 'STATUS', 0, 0, 0, NULL, 'in'),
    ('TRANSFER', 'patientId', 1, 1, 1, NULL, NULL);
