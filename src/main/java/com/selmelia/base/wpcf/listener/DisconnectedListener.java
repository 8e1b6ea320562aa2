package com.selmelia.base.wpcf.listener;

public interface DisconnectedListener {
}
