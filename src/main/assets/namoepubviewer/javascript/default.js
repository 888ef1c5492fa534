// Placeholder of the reader's page script (the viewer side owns its behaviour): the object that
// the server's inline setup block fills in.
var namo = { viewport: {}, bindings: {}, initialTextInputs: [], mediaOverlay: [] };
