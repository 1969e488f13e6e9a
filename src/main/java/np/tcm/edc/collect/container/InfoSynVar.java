/*
 * Holds process-wide sync settings as mutable public static fields shared by every caller; each
 * starts as false, 0 or null, so code that reads them before they are loaded sees those defaults,
 * such as a null defaultPassword array or a splitBatchSize of zero.
 */
package np.tcm.edc.collect.container;

/**
 * @Description: InfoSyn全局变量容器
 */
public class InfoSynVar {
    /**
     * 映射规则 [根据表名+字段名,表名+字段名]
     */
    public static String ruleChoose = null;
    /**
     * 映射规则 [1是由于Mcs字段映射的表别名和Mcs字段映射的字段别名;2是Mcs字段映射的表名和Mcs字段映射的字段别名之间采用'.'点号连接,字段别名首尾添加中括号；3是将该表名和该字段别名，都添加了中括号]
     */
    public static int mappingRule = 0;
    /**
     * 是否HIS表都缺省ascii
     */
    public static int isHisAscii = 0;
    /**
	 * 默认密码	 ['系统密码']
	 */
	public static String[] defaultPassword = null;
    /**
     * 是否启用出院更新患者
     */
    public static boolean isOpenUpdateOutPatient= false;
    /**
     * 启用出院更新患者规则集合 [0~4^^2^^3^^1^^2|5~9^^1^^2^^3]
     */
    public static String[] updateOutPatientStartRule = null;
    /**
     * 将生成的数据集合list按照指定一次导入的数据量分割包
     */
    public static int splitBatchSize = 0;
    /**
     * 计算方式有按照年龄还是按照出生日期 [true存取年龄]
     */
    public static boolean isCountAgeAsDB= false;
    /**
     * 是否对his中获取不到的数据进行处理
     */
    public static boolean isDealHisNotFound= false;
    /**
     * 是否在更新时对his中获取不到的数据进行处理
     */
    public static boolean isUpdateHisNotFound= false;
    /**
     * true代表保存问题数据,false代表不保存问题数据
     */
    public static boolean isSavingProblemData= false;
    /**
     * 数据库的操作日志开关，即添加数据时是否记录到数据库ConnLog内 [true]代表开启
     */
    public static boolean isOpenLogAddPatient= false;
    /**
     * Each switch covers one operation on one entity: updating or discharging patients, and adding
     * or updating users, wards and departments.
     */
    public static boolean isOpenLogUpdatePatient= false;
    public static boolean isOpenLogOutPatient= false;
    public static boolean isOpenLogAddUser= false;
    public static boolean isOpenLogUpdateUser= false;
    public static boolean isOpenLogAddWard= false;
    public static boolean isOpenLogUpdateWard= false;
    public static boolean isOpenLogAddDept= false;
    /**
     * Only patients have a discharge log switch; users, wards and departments have add and update
     * switches alone.
     */
    public static boolean isOpenLogUpdateDept= false;

    /**
     *  启用master链接库类型,true代表接的是sqlserver数据库,false代表接的是oracle数据库 [true代表接的是sql_server数据库，false代表接的是oracle]
     */
    public static boolean masterLibIsSqlServerDB= false;
}
