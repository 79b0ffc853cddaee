/*
 * Names seven change types as int codes 0 to 6, the int form that setVoiceChangeEffect and
 * setFMODFilter take as type.
 */
package com.brabezo.phonics.o2ophonics.fmod;

public class FMODConst {
    public static final int CHANGE_TYPE_NORMAL = 0;
    public static final int CHANGE_TYPE_YOUNGGIRL = 1;
    public static final int CHANGE_TYPE_UNCLE = 2;
    public static final int CHANGE_TYPE_SINGINGROOM = 3;
    public static final int CHANGE_TYPE_MEGAPHONE = 4;
    public static final int CHANGE_TYPE_FAN = 5;
    public static final int CHANGE_TYPE_HEXA = 6;
}
