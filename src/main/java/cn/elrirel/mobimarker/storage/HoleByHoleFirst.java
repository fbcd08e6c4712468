/*
 * Table entity with hole, type and score strings, all unset by default.
 */
package cn.elrirel.mobimarker.storage;

import com.sydazo.broid.annotation.Table;

@Table
public class HoleByHoleFirst {

    public String hole;
    public String type;
    public String score;

}
