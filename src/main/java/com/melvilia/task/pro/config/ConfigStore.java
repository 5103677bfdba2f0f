package com.melvilia.task.pro.config;

public interface ConfigStore {
}
