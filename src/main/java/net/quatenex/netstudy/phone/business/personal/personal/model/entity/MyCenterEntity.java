package net.quatenex.netstudy.phone.business.personal.personal.model.entity;

import java.io.Serializable;

public class MyCenterEntity implements Serializable {
}
