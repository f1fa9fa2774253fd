package net.torlenix.module.sys.bpmn;

import java.util.Date;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import net.torlenix.module.sys.bpmn.diagram.BpmnDiagramHelper;
import net.torlenix.module.sys.bpmn.diagram.SequenceElementType;
import net.torlenix.module.sys.bpmn.exception.BpmnException;

import org.dom4j.Element;
import org.openjdk.nashorn.api.scripting.ClassFilter;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * Workflow helpers shared by the engine and the services.
 *
 * <p>Expressions (process selection and sequence flow conditions) are JavaScript, evaluated with no
 * access to Java classes. The variables are bound by their keys, which are the lower-cased
 * property names of the record (e.g. {@code amount > 100 && orgid == 'A'}); numbers and dates
 * (as epoch milliseconds) are bound as numbers, other values as text. A text wrapped in
 * "${...}" is evaluated without the wrapper. A result counts as true when it is true, a non-zero
 * number or the text "true".
 */
public final class CoreBpmnHelper {

    private static ScriptEngine scriptEngine;

    private CoreBpmnHelper() {
    }

    /**
     * Example: table "T_ORDER" and id 15 give "T_ORDER$15".
     */
    public static String getTargetId(String table, Object id) {
        return table + "$" + id;
    }

    public static boolean evalExpression(String expression, Map<String, Object> vars) {
        if (expression == null || expression.trim().isEmpty()) {
            return true;
        }
        String script = expression.trim();
        if (script.startsWith("${") && script.endsWith("}")) {
            script = script.substring(2, script.length() - 1);
        }
        return toBoolean(eval(script, vars));
    }

    /**
     * A sequence flow without a conditionExpression (or with an empty one) always passes.
     */
    public static boolean evalSequenceFlowConditionExpression(Element sequenceFlow, Map<String, Object> vars) {
        Element condition = BpmnDiagramHelper.getChildElement(sequenceFlow, SequenceElementType.conditionExpression.name());
        if (condition == null) {
            return true;
        }
        return evalExpression(condition.getText(), vars);
    }

    private static synchronized Object eval(String script, Map<String, Object> vars) {
        if (scriptEngine == null) {
            scriptEngine = new NashornScriptEngineFactory().getScriptEngine((ClassFilter) className -> false);
        }
        Bindings bindings = scriptEngine.createBindings();
        if (vars != null) {
            vars.forEach((k, v) -> {
                if (k != null) {
                    bindings.put(k, toScriptValue(v));
                }
            });
        }
        try {
            return scriptEngine.eval(script, bindings);
        } catch (ScriptException e) {
            throw new BpmnException(e.getMessage());
        }
    }

    private static Object toScriptValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Date) {
            return (double) ((Date) value).getTime();
        }
        return value.toString();
    }

    private static boolean toBoolean(Object result) {
        if (result instanceof Boolean) {
            return (Boolean) result;
        } else if (result instanceof Number) {
            return ((Number) result).doubleValue() != 0;
        }
        return result != null && "true".equalsIgnoreCase(result.toString().trim());
    }
}
