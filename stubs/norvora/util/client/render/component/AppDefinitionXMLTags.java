// Stand-in for the norvora framework: the names of the application definition's XML tags.
package norvora.util.client.render.component;

public interface AppDefinitionXMLTags {
}
