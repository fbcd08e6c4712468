/*
 * Serializable holder for one success field, kept as a string.
 */
package cn.elrirel.mobimarker.json;

import java.io.Serializable;

public class ScoreSaveVo implements Serializable {

    private static final long serialVersionUID = -9218802121482902052L;

    public String success;
}
