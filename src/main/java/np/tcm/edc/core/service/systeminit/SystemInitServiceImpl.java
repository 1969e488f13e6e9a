/*
 * Reads synchronization settings from the configuration tables into static holders
 * (GlobalConfig.dbConfigDtoMap, InfoSynConfigAll, InfoSynVar), then registers connection pools and
 * cron jobs from them. initConfInfo must run before dynamicAddInfo, because pool and job
 * registration only read dbConfigDtoMap, which initInfoSynConfigAll fills. Inside initConfInfo the
 * order also matters: the MQ XML rewrite and the admission/discharge status lookup both read what
 * initInfoSynConfigAll stored. The static collections are added to and overwritten, never cleared,
 * so a second call adds to hisInStatus and hisOutStatus again.
 */
package np.tcm.edc.core.service.systeminit;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.nacos.shaded.com.google.common.collect.Maps;
import com.baomidou.dynamic.datasource.DynamicRoutingDataSource;

import jakarta.annotation.Resource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import np.framework.common.util.data.Common;
import np.tcm.edc.collect.container.InfoSynConfig;
import np.tcm.edc.collect.container.InfoSynConfigAll;
import np.tcm.edc.collect.container.InfoSynVar;
import np.tcm.edc.collect.core.SysJobSchedulingConfigurer;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.tcm.edc.collect.dal.dataobject.conf.ConnModeDetails;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynBaseDetails;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;
import np.tcm.edc.collect.dal.dataobject.conf.InfoSynInit;
import np.tcm.edc.collect.dal.dataobject.conf.InterfaceParam;
import np.tcm.edc.collect.dal.mysql.conf.ConnModeConfMapper;
import np.tcm.edc.collect.dal.mysql.conf.ConnModeDetailsMapper;
import np.tcm.edc.collect.dal.mysql.conf.HospitalMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynBaseConfMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynBaseDetailsMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynDataConfMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynDataMatchConfMapper;
import np.tcm.edc.collect.dal.mysql.conf.InfoSynInitMapper;
import np.tcm.edc.collect.dal.mysql.conf.InterfaceParamMapper;
import np.tcm.edc.collect.util.DataUtil;
import np.tcm.edc.common.util.XmlWriteUtil;
import np.tcm.edc.core.container.GlobalConfig;
import np.tcm.edc.core.converter.InfoSynConvert;
import np.tcm.edc.core.dto.ColumnConfigDto;
import np.tcm.edc.core.dto.ColumnMatchDto;
import np.tcm.edc.core.dto.DbConfigDto;
import np.tcm.edc.core.dto.connect.DBConnectConfigDto;
import np.tcm.edc.enums.InfoSynType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.config.TriggerTask;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Service;

/**
 * 这里主要是进行各类配置获取
 *
 */
@Service
public class SystemInitServiceImpl  implements SystemInitService {

	private static final Logger log = LoggerFactory.getLogger(SystemInitServiceImpl.class);

	@Resource
	private HospitalMapper hospitalMapper;

	@Resource
	private InfoSynInitMapper infoSynInitMapper;

	@Resource
	private InfoSynBaseConfMapper infoSynBaseConfMapper;

	@Resource
	private InfoSynBaseDetailsMapper infoSynBaseDetailsMapper;

	@Resource
	private ConnModeDetailsMapper connModeDetailsMapper;

	@Resource
	private InfoSynDataConfMapper infoSynDataConfMapper;

	@Resource
	private InfoSynDataMatchConfMapper infoSynDataMatchConfMapper;

	@Resource
	private ConnModeConfMapper connModeConfMapper;

	@Resource
	private InterfaceParamMapper interfaceParamMapper;

	/**
	 * Registry of named connection pools; dynamicAddDataSource uses each connection alias as the
	 * pool key.
	 */
	@Resource
	private DynamicRoutingDataSource dynamicRoutingDataSource;

	/**
	 * Its registrar receives one cron TriggerTask per enabled job type in dynamicAddJob.
	 */
	@Resource
	private SysJobSchedulingConfigurer sysJobSchedulingConfigurer;

	/**
	 * Only checked for the SQL Server driver prefix to set InfoSynVar.masterLibIsSqlServerDB.
	 */
	@Value("${spring.datasource.dynamic.datasource.master.url}")
	private String masterUrl;


	/**
	 * Must run before dynamicAddInfo, which reads the dbConfigDtoMap entries built here.
	 */
	@Override
	public void initConfInfo() {
		/**
		 * 获取任务数据配置
		 */
		initInfoSynConfigAll();

		// Runs after initInfoSynConfigAll because that step assigns InfoSynConfigAll.mqXmlMap.
		rewriteMq4xFile();

		/**
		 * 全局数据配置
		 */
		initInfoSynGlobalInfo();

		/**
		 * 住院、出院状态数据初始化
		 */
		initHisStatusInfo();
	}

	/**
	 * Reads dbConfigDtoMap and does nothing useful until initConfInfo has filled it; pools are
	 * registered before any job is scheduled.
	 */
	@Override
	public void dynamicAddInfo() {
		//数据源添加
		dynamicAddJobDataSource();
		//模块及job添加
		dynamicAddJob();
	}

	/**
	 * 重新生成mq的xml文件
	 */
	private void rewriteMq4xFile() {
		// mqXmlMap is still null when initInfoSynConfigAll returned early, so the null check lets
		// the method skip writing.
		Map<String, String> mqXmlMap = InfoSynConfigAll.mqXmlMap;
		if (mqXmlMap != null && mqXmlMap.size() > 0) {
			for (String mqVersion : mqXmlMap.keySet()) {
				String xmlContent = mqXmlMap.get(mqVersion);
				// Writes one XML file per MQ version key, with that version's stored content.
				XmlWriteUtil.writeMqConfigXml(mqVersion, xmlContent);
			}
		}
	}

	/**
	 * 初始化同步配置
	 */
	private void initInfoSynConfigAll() {
		// 获得所有子配置
		List<InfoSynBaseConf> infoSynBaseConfList = infoSynBaseConfMapper.getBySynTypeIn(null);
		// With no base configs nothing below runs, so hospitalList, mqXmlMap and interfaceParamMap
		// keep their previous values.
		if (Common.isEmpty(infoSynBaseConfList)) {
			return;
		}
		List<Integer> ids = new ArrayList<>();
		List<Integer> connectionModeIds = new ArrayList<>();
		// Mode 1 is always loaded, even when no base config refers to it.
		connectionModeIds.add(1);
		for (InfoSynBaseConf baseConf : infoSynBaseConfList) {
			ids.add(baseConf.getId());
			// 0 means no connection mode, and the contains check removes duplicates; modes 0, 2,
			// 2, 3 give the list [1, 2, 3].
			if (baseConf.getConnectionModeId() != 0
					&& !connectionModeIds.contains(baseConf.getConnectionModeId())) {
				connectionModeIds.add(baseConf.getConnectionModeId());
			}
		}
		Map<Integer, List<InfoSynBaseDetails>> detailsMap = infoSynBaseDetailsMapper.getByBaseIdIn(ids);
		Map<Integer, List<ConnModeDetails>> connModeDetailsMap = connModeDetailsMapper.getMapByModeIdIn(connectionModeIds);
		for (InfoSynBaseConf baseConf : infoSynBaseConfList) {
			// 构建任务配置对象
			InfoSynConfig.InfoSynConfigBuilder configBuilder = InfoSynConfig.builder().baseConf(baseConf);
			// Left null when the base config has no detail rows.
			baseConf.setDetails(detailsMap.get(baseConf.getId()));
			/**
			 * 获取子配置数据配置
			 */
			if (!Common.isStrEmpty(baseConf.getInterfaceType())) {
				// One query per base config that has an interface type, filtered by its synType
				// and interfaceType.
				List<InfoSynDataConf> infoSynDataConfList = infoSynDataConfMapper.getByCond(baseConf.getSynType(), baseConf.getInterfaceType());
				List<Integer> dataIds = new ArrayList<>();
				if (!Common.isEmpty(infoSynDataConfList)) {
					for (InfoSynDataConf dataConf : infoSynDataConfList) {
						dataIds.add(dataConf.getId());
					}
					// Match rows are fetched in one batch for all data configs; a data config with
					// no match rows gets null.
					Map<Integer, List<InfoSynDataMatchConf>> matchConfsMap = infoSynDataMatchConfMapper.getBySynDataIdIn(dataIds);
					for (InfoSynDataConf dataConf: infoSynDataConfList) {
						dataConf.setMatchConfs(matchConfsMap.get(dataConf.getId()));
					}
					/**
					 * 获取一次性同步的entityAttribute
					 */
					List<String> list = infoSynDataConfList.stream()
							.filter(item -> item.getSynMethod() == 1)
							.map(InfoSynDataConf::getEntityAttribute)
							.collect(Collectors.toList());
					// Collects the entity attributes of data configs whose synMethod is 1, keyed
					// by the base config's synType.
					InfoSynConfigAll.initialOnceEntityMap.put(baseConf.getSynType(), list);
				}
				// Set even when the query returned null or empty, so dataConfList can be empty.
				configBuilder.dataConfList(infoSynDataConfList);
			}

			/**
			 * 获取子配置连接方式
			 */
			if (baseConf.getConnectionModeId() != 0) {
				// Only the first returned row is used; its details come from the batch map loaded
				// above.
				List<ConnModeConf> connModeConfList = connModeConfMapper.getById(baseConf.getConnectionModeId());
				if (!Common.isEmpty(connModeConfList)) {
					ConnModeConf modeConf = connModeConfList.get(0);
					modeConf.setDetails(connModeDetailsMap.get(modeConf.getId()));
					configBuilder.modeConf(modeConf);
				}
			}
			DbConfigDto dbConfigDto = InfoSynConvert.getInstance().convertInfoSynConfigToDbConfigDto(configBuilder.build());
			// Keyed by synType, so a later base config with the same synType replaces the earlier
			// one.
			GlobalConfig.getInst().dbConfigDtoMap.put(dbConfigDto.getSynType(), dbConfigDto);
			// Only the LISREPORTALL entry sets this flag: true when its remark is "true".
			if (InfoSynType.LISREPORTALL == baseConf.getSynType()) {
				GlobalConfig.LIS_REPORT_ALL_FLAG = "true".equals(baseConf.getRemark()) ;
			}
		}
		InfoSynConfigAll.hospitalList = hospitalMapper.selectList();

		// getMQXml queries the base configs again instead of reusing infoSynBaseConfList.
		InfoSynConfigAll.mqXmlMap = getMQXml();

		/*
		 * 所有接口参数
		 */
		List<InterfaceParam> interfaceParams = interfaceParamMapper.selectList();
		// Parameters with empty content are dropped, and for a repeated paramCode the first row
		// wins.
		InfoSynConfigAll.interfaceParamMap = interfaceParams.stream()
				.filter(param -> StrUtil.isNotEmpty(param.getParamContent()))
				.collect(Collectors.toMap(InterfaceParam::getParamCode, InterfaceParam::getParamContent, (v1, v2) -> v1));
	}

	/**
	 * 初始化住院、出院状态数据
	 */
	private void initHisStatusInfo() {
		// Looked up by the enum's toString form, the same key form dynamicAddDataSource and
		// dynamicAddJob use.
		DbConfigDto dbConfigDto = GlobalConfig.getInst().dbConfigDtoMap.get(InfoSynType.INPATIENT.toString());
		if(dbConfigDto != null) {
			// Only the first column mapped to the STATUS attribute is examined.
			Optional<ColumnConfigDto> optional = dbConfigDto.getColumnConfigs().stream().filter(x -> "STATUS".equals(x.getEntityAttribute())).findFirst();
			if(optional.isPresent()) {
				ColumnConfigDto statusColumn = optional.get();
				List<ColumnMatchDto> matchConfigs = statusColumn.getMatchConfigs();
				if(!Common.isEmpty(matchConfigs)) {
					for (ColumnMatchDto matchConfig : matchConfigs) {
						// Collects interface-side values whose local value is "in"; a match
						// {interfaceData "1", localData "in"} adds "1".
						if("in".equals(matchConfig.getLocalData())) {
							InfoSynConfigAll.hisInStatus.add(matchConfig.getInterfaceData());
						}
					}
				}
			}
		}
		if(Common.isEmpty(InfoSynConfigAll.hisInStatus)) {
			// Used when the inpatient config is missing, has no STATUS column, or has no "in"
			// match.
			InfoSynConfigAll.hisInStatus.add("IN");
		}
		DbConfigDto dbConfigDto2 = GlobalConfig.getInst().dbConfigDtoMap.get(InfoSynType.OUTPATIENT.toString());
		if(dbConfigDto2 != null) {
			Optional<ColumnConfigDto> optional = dbConfigDto2.getColumnConfigs().stream().filter(x -> "STATUS".equals(x.getEntityAttribute())).findFirst();
			if(optional.isPresent()) {
				ColumnConfigDto statusColumn = optional.get();
				List<ColumnMatchDto> matchConfigs = statusColumn.getMatchConfigs();
				if(!Common.isEmpty(matchConfigs)) {
					for (ColumnMatchDto matchConfig : matchConfigs) {
						if("out".equals(matchConfig.getLocalData())) {
							// Same lookup on the outpatient config, collecting interface values
							// mapped to local "out".
							InfoSynConfigAll.hisOutStatus.add(matchConfig.getInterfaceData());
						}
					}
				}
			}
		}
		if(Common.isEmpty(InfoSynConfigAll.hisOutStatus)) {
			// Used when no "out" match was found.
			InfoSynConfigAll.hisOutStatus.add("出院");
		}
	}

	/**
	 * 初始化全局处理数据
	 */
	private void initInfoSynGlobalInfo() {
		List<InfoSynInit> infoSynInits = infoSynInitMapper.selectList();
		// When an init name appears twice, the first value wins.
		Map<String, String> infoInitMap = infoSynInits.stream().collect(Collectors.toMap(InfoSynInit::getInitName, InfoSynInit::getInitValue, (v1,v2)->v1));
		InfoSynVar.ruleChoose = infoInitMap.get("rule_choose");
		// DataUtil.getInt receives 0 as the fallback for a missing mapping_rule or isHisAscii.
		InfoSynVar.mappingRule = DataUtil.getInt(infoInitMap.get("mapping_rule"), 0);
		InfoSynVar.isHisAscii = DataUtil.getInt(infoInitMap.get("isHisAscii"), 0);
		// split needs the userDefaultPassword and updateOutPatientStartRule rows to exist; if one
		// is missing, a NullPointerException ends this method before the later flags are set.
		InfoSynVar.defaultPassword = infoInitMap.get("userDefaultPassword").split(",");
		// Each flag of this kind is true only for the exact string "1"; a missing row gives false.
		InfoSynVar.isOpenUpdateOutPatient = "1".equals(infoInitMap.get("isOpenUpdateOutPatient"));
		InfoSynVar.updateOutPatientStartRule = infoInitMap.get("updateOutPatientStartRule").split(",");
		try{
			// A missing value (Integer.valueOf(null) throws NumberFormatException) or a
			// non-numeric value both fall back to 500.
			InfoSynVar.splitBatchSize = Integer.valueOf(infoInitMap.get("splitBatchSize"));
		} catch (Exception e) {
			InfoSynVar.splitBatchSize = 500;
		}
		InfoSynVar.isCountAgeAsDB = "1".equals(infoInitMap.get("isCountAgeAsDB"));
		InfoSynVar.isDealHisNotFound = "1".equals(infoInitMap.get("isDealHisNotFound"));
		InfoSynVar.isUpdateHisNotFound = "1".equals(infoInitMap.get("isUpdateHisNotFound"));
		InfoSynVar.isSavingProblemData = "1".equals(infoInitMap.get("isSavingProblemData"));
		InfoSynVar.isOpenLogAddPatient = "1".equals(infoInitMap.get("isOpenLogAddPatient"));
		InfoSynVar.isOpenLogUpdatePatient = "1".equals(infoInitMap.get("isOpenLogUpdatePatient"));
		InfoSynVar.isOpenLogOutPatient = "1".equals(infoInitMap.get("isOpenLogOutPatient"));
		InfoSynVar.isOpenLogAddUser = "1".equals(infoInitMap.get("isOpenLogAddUser"));
		InfoSynVar.isOpenLogUpdateUser = "1".equals(infoInitMap.get("isOpenLogUpdateUser"));
		InfoSynVar.isOpenLogAddWard = "1".equals(infoInitMap.get("isOpenLogAddWard"));
		InfoSynVar.isOpenLogUpdateWard = "1".equals(infoInitMap.get("isOpenLogUpdateWard"));
		InfoSynVar.isOpenLogAddDept = "1".equals(infoInitMap.get("isOpenLogAddDept"));
		InfoSynVar.isOpenLogUpdateDept = "1".equals(infoInitMap.get("isOpenLogUpdateDept"));
		// 主库是否为sqlserver，供特殊处理使用
		InfoSynVar.masterLibIsSqlServerDB = StrUtil.isNotEmpty(masterUrl) && masterUrl.contains("microsoft:sqlserver");
	}

	/**
	 * 获取mq的xml配置
	 */
	private Map<String, String> getMQXml() {
		List<InfoSynBaseConf> infoSynBaseConfs = infoSynBaseConfMapper.getBySynTypeIn(null);
		// Only configs that use a job count, and distinct() keeps each mode id once; mode 0 can
		// appear here.
		List<Integer> modeIds = infoSynBaseConfs.stream().filter(conf -> conf.getIsUseJob() == 1).map(InfoSynBaseConf::getConnectionModeId).distinct().collect(Collectors.toList());
		if (CollUtil.isEmpty(modeIds)) {
			return Maps.newHashMap();
		}
		// Keeps modes that have an mqVersion detail, mapping mode id to version; the first row
		// wins for a mode.
		Map<Integer, String> modeIdMqVersion = connModeDetailsMapper.getListByModeIdIn(modeIds).stream()
				.filter(details -> "mqVersion".equals(details.getConfKey()))
				.collect(Collectors.toMap(ConnModeDetails::getModeId, ConnModeDetails::getConfValue, (v1, v2) -> v1));
		if (CollUtil.isEmpty(modeIdMqVersion)) {
			return Maps.newHashMap();
		}
		// Restricted to modes whose connection type is "mq", mapping mode id to stored XML.
		Map<Integer, String> modeIdXmlContents = connModeConfMapper.getByIdIn(new ArrayList<>(modeIdMqVersion.keySet()))
				.stream().filter(conf -> "mq".equals(conf.getConnectionType()))
				.collect(Collectors.toMap(ConnModeConf::getId, ConnModeConf::getXmlContent));
		if (CollUtil.isEmpty(modeIdXmlContents)) {
			return Maps.newHashMap();
		}
		Map<String, String> mqXmlMap = new HashMap<>();
		// Re-keys by version. A version whose mode is not of type "mq" gets null content, and two
		// modes with the same version leave the one visited last.
		modeIdMqVersion.forEach((id, version) -> mqXmlMap.put(version, modeIdXmlContents.get(id)));
		return mqXmlMap;
	}

	/**
	 * 数据源加载
	 */
	private void dynamicAddJobDataSource() {
		// Only job types whose config exists and has isUseJob equal to 1 get a pool.
		for (InfoSynType infoSynType : InfoSynType.ALL_JOB_TYPE) {
			DbConfigDto dbConfigDto = GlobalConfig.getInst().dbConfigDtoMap.get(infoSynType.toString());
			if (dbConfigDto == null || dbConfigDto.getIsUseJob() != 1) {
				continue;
			}
			dynamicAddDataSource(infoSynType.toString());
		}
	}

	/**
	 * Also callable for a single synType. It returns without change for a missing config, a
	 * non-"db" connection, an empty alias or an alias already registered, so synTypes sharing an
	 * alias share one pool.
	 */
	@Override
	public void dynamicAddDataSource(String synType) {
		DbConfigDto dbConfigDto = GlobalConfig.getInst().dbConfigDtoMap.get(synType);
		if (dbConfigDto == null) {
			return;
		}
		if (!"db".equals(dbConfigDto.getConnectConfig().getConnectionType())) {
			return;
		}
		// The cast relies on a "db" connection type carrying a DBConnectConfigDto.
		DBConnectConfigDto connectConfig = (DBConnectConfigDto) dbConfigDto.getConnectConfig();
		String alias = connectConfig.getAlias();
		if (StrUtil.isEmpty(alias)) {
			return;
		}
		if (dynamicRoutingDataSource.getDataSources().containsKey(alias)) {
			return;
		}
		DruidDataSource druidDataSource = initDateSource(connectConfig);
		dynamicRoutingDataSource.addDataSource(connectConfig.getAlias(), druidDataSource);
	}

	/**
	 * 动态增加模块job
	 */
	private void dynamicAddJob() {
		// Uses the same filter as dynamicAddJobDataSource, so each scheduled job type also had a
		// chance to get its pool.
		for (InfoSynType infoSynType : InfoSynType.ALL_JOB_TYPE) {
			DbConfigDto dbConfigDto = GlobalConfig.getInst().dbConfigDtoMap.get(infoSynType.toString());
			if (dbConfigDto == null || dbConfigDto.getIsUseJob() != 1) {
				continue;
			}
			// The job bean is resolved from the Spring context by class name on every firing and
			// must implement Runnable; an unknown class is logged and only that run is skipped.
			sysJobSchedulingConfigurer.getRegistrar().scheduleTriggerTask(new TriggerTask(() -> {
				log.info("start-job, named[{}]", dbConfigDto.getJobClass());
				try {
					((Runnable) SpringUtil.getBean(Class.forName(dbConfigDto.getJobClass()))).run();
				} catch (ClassNotFoundException e) {
					log.error("ClassNotFoundException",e);
				}
			}, context -> {
				// Builds a fresh CronTrigger from the config's cron expression each time the next
				// run time is asked for.
				CronTrigger trigger = new CronTrigger(dbConfigDto.getJobCron());
				return trigger.nextExecutionTime(context).toInstant();
			}));
			log.info("dynamic-job initial loaded job named [{}], cron[{}]", dbConfigDto.getJobClass(), dbConfigDto.getJobCron());
		}
	}

	/**
	 * 连接池数据源初始化
	 */
	public static DruidDataSource initDateSource(DBConnectConfigDto c) {
		// Copies every pool setting from the connection config; only the defaults below are added.
		DruidDataSource datasource = new DruidDataSource();
		datasource.setUrl(c.getUrl());
		datasource.setUsername(c.getUserName());
		datasource.setPassword(c.getPassword());
		datasource.setDriverClassName(c.getDriverClass());

		// 初始化大小，最小，最大
		datasource.setInitialSize(c.getInitialSize());
		datasource.setMinIdle(c.getMinIdle());
		// A maxActive of 0 becomes 30 connections.
		if (c.getMaxActive() == 0) {
			datasource.setMaxActive(30);
		} else {
			datasource.setMaxActive(c.getMaxActive());
		}

		// maxWait 配置获取连接等待超时的时间
		datasource.setMaxWait(c.getMaxWait());
		// 配置间隔多久才进行一次检测，检测需要关闭的空间连接，单位是毫秒
		datasource.setTimeBetweenEvictionRunsMillis(c.getTimeBetweenEvictionRunsMillis());

		// 配置一个连接在池中最小生成时间 单位是毫秒
		if (c.getTimeBetweenEvictionRunsMillis() == 0) {
			datasource.setMinEvictableIdleTimeMillis(30000);
		} else {
			datasource.setMinEvictableIdleTimeMillis(c.getTimeBetweenEvictionRunsMillis());
		}

		// 配置检测连接是否有效
		datasource.setTestWhileIdle(c.isTestWhileIdle());
		datasource.setTestOnBorrow(c.isTestOnBorrow());
		datasource.setTestOnReturn(c.isTestOnReturn());
		String validationQuery = c.getValidationQuery();
		// An explicit validation query wins. Otherwise a driver class containing "sqlserver" gets
		// "SELECT 1" and any other driver gets "SELECT 1 FROM DUAL"; with no driver class, no
		// query is set.
		if (StringUtils.isNotEmpty(validationQuery)) {
			datasource.setValidationQuery(validationQuery);
		} else if (StringUtils.isNotEmpty(c.getDriverClass())) {
			if (c.getDriverClass().contains("sqlserver")) {
				datasource.setValidationQuery("SELECT 1");
			} else {
				datasource.setValidationQuery("SELECT 1 FROM DUAL");
			}
		}

		// 超时未归还的连接自动回收
		datasource.setRemoveAbandoned(c.isRemoveAbandoned());
		// 强制回收时间 ，单位秒
		datasource.setRemoveAbandonedTimeout(c.getRemoveAbandonedTimeout());
		// 强制回收连接的 日志
		datasource.setLogAbandoned(c.isRemoveLog());

		datasource.setTimeBetweenConnectErrorMillis(c.getTimeBetweenConnectErrorMillis());
		datasource.setMaxPoolPreparedStatementPerConnectionSize(c.getMaxPoolPreparedStatementPerConnectionSize());
		datasource.setPoolPreparedStatements(c.isPoolPreparedStatements());

		try {
			// If the filter string is rejected, the stack trace is printed and the pool is still
			// returned without filters.
			datasource.setFilters(c.getFilters());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// 配置慢SQL的阈值 单位是毫秒
		String slowSql = c.getSlowSqlMillis();
		Properties properties = new Properties();
		// A null, empty or blank threshold falls back to 2000 ms.
		if (StringUtils.isBlank(slowSql)) {
			slowSql = "2000";// 默认值
		}
		properties.setProperty("druid.stat.slowSqlMillis", slowSql);
		datasource.setConnectProperties(properties);

		// After three failed connection attempts the pool stops trying to create connections
		// instead of retrying without end.
		datasource.setConnectionErrorRetryAttempts(3);
		datasource.setBreakAfterAcquireFailure(true);

		return datasource;
	}

}
