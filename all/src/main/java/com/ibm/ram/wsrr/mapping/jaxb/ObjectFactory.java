package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The registry lets a JAXBContext built for this package find the element classes. Each factory
 * method returns an instance with no fields set.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.ram.wsrr.mapping.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create a new WebModule object.
     * 
     * @return
     *     the new WebModule
     */
    public WebModule createWebModule() {
        return new WebModule();
    }

    /**
     * Create a new Action object.
     * 
     * @return
     *     the new Action
     */
    public Action createAction() {
        // This Action belongs to this mapping package. It is a different class from the Action
        // used by the lifecycle configuration.
        return new Action();
    }

    /**
     * Create a new Relationship object.
     * 
     * @return
     *     the new Relationship
     */
    public Relationship createRelationship() {
        return new Relationship();
    }

    /**
     * Create a new Exclude object.
     * 
     * @return
     *     the new Exclude
     */
    public Exclude createExclude() {
        return new Exclude();
    }

    /**
     * Create a new ContextRoot object.
     * 
     * @return
     *     the new ContextRoot
     */
    public ContextRoot createContextRoot() {
        return new ContextRoot();
    }

    /**
     * Create a new Mapping object.
     * 
     * @return
     *     the new Mapping
     */
    public Mapping createMapping() {
        return new Mapping();
    }

    /**
     * Create a new Trigger object.
     * 
     * @return
     *     the new Trigger
     */
    public Trigger createTrigger() {
        return new Trigger();
    }

    /**
     * Create a new Server object.
     * 
     * @return
     *     the new Server
     */
    public Server createServer() {
        return new Server();
    }

    /**
     * Create a new Include object.
     * 
     * @return
     *     the new Include
     */
    public Include createInclude() {
        return new Include();
    }

    /**
     * Create a new Attribute object.
     * 
     * @return
     *     the new Attribute
     */
    public Attribute createAttribute() {
        return new Attribute();
    }

    /**
     * Create a new WSRR object.
     * 
     * @return
     *     the new WSRR
     */
    public WSRR createWSRR() {
        return new WSRR();
    }

    /**
     * Create a new Artifact object.
     * 
     * @return
     *     the new Artifact
     */
    public Artifact createArtifact() {
        return new Artifact();
    }

    /**
     * Create a new ALEConfiguration object.
     * 
     * @return
     *     the new ALEConfiguration
     */
    public ALEConfiguration createALEConfiguration() {
        return new ALEConfiguration();
    }

    /**
     * Create a new Rule object.
     * 
     * @return
     *     the new Rule
     */
    public Rule createRule() {
        // This Rule belongs to this mapping package. It is a different class from
        // com.ibm.ram.internal.jaxb.Rule.
        return new Rule();
    }

}
