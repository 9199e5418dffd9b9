// Stand-in for the platform enum kd.bos.metadata.dao.MetaCategory: kinds of design metadata.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity
}
