package np.tcm.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.List;

import lombok.Data;

/**
 * 连接方式: how a sync type reaches the HIS (db, ws, rest or mq), with its key/value details.
 */
@Data
@TableName("conn_mode_conf")
public class ConnModeConf {

    @TableId(type = IdType.AUTO)
    private Integer id;
    private String connectionType;
    /**
     * MQ platform configuration XML of an mq connection.
     */
    private String xmlContent;

    /**
     * Not a column of conn_mode_conf. It stays null until filled from conn_mode_details rows whose
     * modeId is this id.
     */
    @TableField(exist = false)
    private List<ConnModeDetails> details;
}
