package com.bravevel.bravevel.model;

/**
 * The _PIC variants mark cards whose content includes a picture.
 */
public enum CardType {
	CARD_HEAD, //icon,user_name
    CARD_NOTICE,
    CARD_HUO, //huo
	CARD_HUO_PIC,//huo with pic
    CARD_HUO_FORWARD,
	CARD_NOTE,//note without pic
	CARD_NOTE_PIC,//note with pic
	CARD_NOTE_FORWARD,
	CARD_NOTE_FORWARD_PIC,
	CARD_LOAD_MORE
}
