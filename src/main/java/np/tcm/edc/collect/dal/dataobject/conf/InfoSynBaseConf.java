package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;

import np.tcm.edc.enums.InfoSynType;

/**
 * 同步基础信息配置: the base configuration of one sync type.
 */
@Data
@TableName("info_syn_base_conf")
public class InfoSynBaseConf {

    @TableId(type = IdType.AUTO)
    private Integer id;
    private InfoSynType synType;
    private String interfaceName;
    /**
     * view, proc, ws, rest or mq.
     */
    private String interfaceType;
    /**
     * 0 when the type has no connection mode.
     */
    private Integer connectionModeId;
    /**
     * 1 when the job runs on its cron.
     */
    private Integer isUseJob;
    /**
     * Bean class of the job, and its six-field cron.
     */
    private String jobClass;
    private String jobCron;
    /**
     * 0 fetches from the interface; any other value fetches nothing.
     */
    private Integer dataAcquireType;
    private String remark;

    @TableField(exist = false)
    private List<InfoSynBaseDetails> details;

    /**
     * The value of a detail key, or null.
     */
    public String getProperty(String key) {
        // details is not a column, so it is null until filled. A missing list reads as no key at
        // all rather than failing.
        if (details == null) {
            return null;
        }
        // The first match wins when a key repeats. key must not be null, since equals is called on
        // it.
        return details.stream().filter(d -> key.equals(d.getConfKey()))
                .map(InfoSynBaseDetails::getConfValue).findFirst().orElse(null);
    }
}
